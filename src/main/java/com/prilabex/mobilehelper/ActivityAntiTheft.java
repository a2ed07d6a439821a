/*
 * Runs the anti-theft screen, which holds a settings panel for the alarm, a time-out countdown,
 * and a lock pattern or fingerprint prompt. onCreate binds views, wires listeners, loads an
 * underscore-separated settings string from SettingsStore into settingValues, then
 * checkFingerprint picks what to show from the static mode read from the launch intent. Helper
 * classes built with this activity (seek bar, switch, click, fingerprint and pattern callbacks,
 * runnables and the countdown timer) reach its fields through the public static accessors. Shared
 * state includes mode, the three pattern strings, the pattern and fingerprint flags and the static
 * countDownTimer, and saveSettings writes settingValues back in the order refreshSettings parses
 * it.
 */
package com.prilabex.mobilehelper;

import android.support.v7.app.AppCompatActivity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.prilabex.mobilehelper.view.PatternsLockView;
import com.kyleduo.switchbutton.SwitchButton;

import app.main.base.common.core.ClickListener;
import app.main.base.common.core.BlinkSeekListener;
import app.main.base.common.core.AntiTheftCheckListener;
import app.main.base.common.core.FadeOutAnimationListener;
import app.main.base.common.core.FingerprintCallback;
import app.main.base.common.core.FingerprintUnlockCheckListener;
import app.main.base.common.core.FlashAlertCheckListener;
import app.main.base.common.core.GrowAnimationListener;
import app.main.base.common.core.PatternGestureCallback;
import app.main.base.common.core.ShakeRunnable;
import app.main.base.common.core.TimeOutSeekListener;
import app.main.base.common.core.TimeOutTimer;
import app.main.base.common.core.UnlockRunnable;
import app.main.base.common.core.VibrateCheckListener;
import app.main.base.common.core.VolumeSeekListener;
import app.main.base.common.core.data.SettingsStore;
import app.main.base.common.core.fingerprint.FingerprintHelper;
import app.main.base.common.core.util.StatusBarHelper;
import app.main.base.common.core.util.TypefaceHelper;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Fields are public so the separately defined listener and callback classes can read and write
 * them, and the static accessors further down expose the same fields.
 */
public class ActivityAntiTheft extends AppCompatActivity {

    /**
     * Static, so the value is shared by every instance and outlives the activity. onCreate
     * overwrites it only when the launch intent carries extras. Values read in this class are 0 to
     * 5, and startTimeOut always resets it to 0.
     */
    public static int mode;

    /**
     * Created in onCreate, then closed and nulled in onDestroy. Every method that reads it assumes
     * onCreate got past its creation.
     */
    public SettingsStore settings;

    public ImageView fingerprintImage;
    public LottieAnimationView fingerprintAnimation;
    public ImageView timeOutImage;
    public TextView timeOutText, timeOutContent, cancelText, confirmText, createNewText,
                     createNoticeText;
    public RelativeLayout fingerprintUnlockButton, fingerprintView, passInputLayout,
                           passLayout;
    public LinearLayout cancelRetryLayout;
    public FrameLayout alertsOneTimeButton, alertsAlwaysButton, confirmButton;
    public TextView oneTimeText, alwaysText;
    public FrameLayout timeOutLayout;
    public ImageView vibrateImage, volumeImage, flashAlertImage;
    public SwitchButton fingerprintUnlockSwitch, antiTheftSwitch,
                         vibrateSwitch, flashAlertSwitch;
    public Animation shakeAnimation;
    public DiscreteSeekBar timeOutSeekBar, volumeSeekBar, blinkSpeedSeekBar;
    public ScrollView settingScrollView;
    public PatternsLockView patternLockView;

    /**
     * Positions of each value inside settingValues, matching the order of the underscore-separated
     * settings string. saveSettings and refreshSettings both rely on these five indexes covering 0
     * to 4.
     */
    public int timeOutIndex = 0, volumeIndex = 1, vibrateIndex = 2, flashIndex = 3, blinkIndex = 4;

    /**
     * fingerprintAvailable holds device support found by checkFingerprint and
     * fingerprintUnlockEnabled the stored preference, while fingerprintSuspended is changed only
     * through setFingerprintSuspended. showFingerprintIfReady needs all three to allow the prompt,
     * and wasStopped is set by onStop and consumed by onStart.
     */
    public boolean fingerprintAvailable = false, fingerprintUnlockEnabled = false,
                    fingerprintSuspended = false, patternConfirmed = false,
                    patternValid = false, patternStarted = false,
                    pendingSetup = false, confirmingPattern = false,
                    wasStopped = false;

    /**
     * Split from the stored settings string by refreshSettings. It is null until that runs, so
     * startTimeOut and saveSettings must come after it.
     */
    public String[] settingValues;
    public int timeOutSeconds;
    /**
     * Static, so exitAntiTheft cancels whatever TimeOutTimer startTimeOut last created, even from
     * another instance.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Filled in through the static setters, and resetPatternLock and onStart clear all three to
     * null.
     */
    public String currentPattern, firstPattern, secondPattern;
    public FingerprintHelper fingerprintHelper;

    /**
     * These listener, callback and runnable objects are built during construction with a reference
     * to this activity, before any view is bound. The seek bar listeners are attached to their
     * bars in bindViews.
     */
    public DiscreteSeekBar.OnProgressChangeListener timeOutListener = new TimeOutSeekListener(this);
    public DiscreteSeekBar.OnProgressChangeListener volumeListener = new VolumeSeekListener(this);
    public DiscreteSeekBar.OnProgressChangeListener blinkListener = new BlinkSeekListener(this);

    public FingerprintHelper.Callback fingerprintCallback = new FingerprintCallback(this);

    public Runnable shakeRunnable = new ShakeRunnable(this);

    public Runnable unlockRunnable = new UnlockRunnable(this);

    public View.OnClickListener clickListener = new ClickListener(this);

    /**
     * Switches from the fingerprint prompt to pattern entry. Fingerprint listening stops first,
     * then the fingerprint view is hidden with a fade-out and the pattern input is shown growing
     * in from the bottom.
     */
    public static void showPatternInput(ActivityAntiTheft activityAntiTheft) {

        // -- Stop listening for fingerprint entry if already listening

        if (activityAntiTheft.fingerprintAvailable) {
            // fingerprintHelper is only created when checkFingerprint found support, and an
            // exception there leaves it null even when the flag was set.
            if (activityAntiTheft.fingerprintHelper != null) {
                activityAntiTheft.fingerprintHelper.stopListening();
            }
        }

        // -- Fade out fingerprint view

        activityAntiTheft.fingerprintView.setVisibility(View.GONE);
        final Animation fadeOut = AnimationUtils.loadAnimation(activityAntiTheft.getApplicationContext(),
                R.anim.animation_fade_out);
        activityAntiTheft.fingerprintView.setAnimation(fadeOut);

        // The listener class receives this activity, so it can reach the fingerprint views when
        // the fade's animation events fire.
        fadeOut.setAnimationListener(new FadeOutAnimationListener(activityAntiTheft));

        // -- Grow pattern input in from the bottom

        Animation growAnimation = AnimationUtils.loadAnimation(activityAntiTheft.getApplicationContext(),
                R.anim.animation_grow_from_bottom);
        // The input layout is made visible before the grow animation is attached, so the animation
        // has a visible view to draw.
        activityAntiTheft.passInputLayout.setVisibility(View.VISIBLE);
        activityAntiTheft.passInputLayout.setAnimation(growAnimation);
        growAnimation.setAnimationListener(new GrowAnimationListener(activityAntiTheft));
    }

    /**
     * Joins the five values with underscores in index order, the inverse of the split in
     * refreshSettings. For example, time-out 30, volume 5, vibrate ON, flash OFF and blink 2 are
     * stored as 30_5_ON_OFF_2. It throws if settingValues is null or has fewer than five entries.
     */
    public static void saveSettings(ActivityAntiTheft activityAntiTheft) {

        // -- Persist values

        activityAntiTheft.settings.putString("COLUMN_ANTI_THEFT_SETTING_VALUE",
                activityAntiTheft.settingValues[activityAntiTheft.timeOutIndex] + "_" +
                        activityAntiTheft.settingValues[activityAntiTheft.volumeIndex] + "_" +
                        activityAntiTheft.settingValues[activityAntiTheft.vibrateIndex] + "_" +
                        activityAntiTheft.settingValues[activityAntiTheft.flashIndex] + "_" +
                        activityAntiTheft.settingValues[activityAntiTheft.blinkIndex]);
    }

    /**
     * Sets tv_time_out to the helper's plain typeface directly, and the other labels to regular or
     * bold through the helper. oneTimeText and alwaysText must already be bound, so this runs
     * after bindViews.
     */
    public final void applyTypefaces() {
        TypefaceHelper typefaceHelper = new TypefaceHelper(getApplicationContext());
        ((TextView) findViewById(R.id.tv_time_out)).setTypeface(typefaceHelper.typeface);
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_alerts));
        typefaceHelper.applyTypeface(oneTimeText);
        typefaceHelper.applyTypeface(alwaysText);
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_fingerprint_unlock));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_confirm));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_cancel));
        typefaceHelper.applyTypeface(findViewById(R.id.title_name));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_anti_theft_on_off));
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_change_pass));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_time_out_title));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_time_out_content));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_sound_settings));
        typefaceHelper.applyTypeface(findViewById(R.id.tv_flash_setting));
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_vibrate));
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_flash_alert));
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_blink_speed));
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_create_new));
        typefaceHelper.applyTypefaceBold(findViewById(R.id.tv_create_notice));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and the activity finishes rather than staying on a
        // partly built screen.
        try {

            // -- Layout

            setContentView(R.layout.activity_anti_theft);

            // -- Mode

            Bundle bundle = getIntent().getExtras();
            // Without extras, mode keeps whatever static value it had before. With extras but no
            // EXTRA_MODE key, it becomes 0.
            if(bundle != null) {
                ActivityAntiTheft.mode = bundle.getInt("EXTRA_MODE", 0);
            }

            // -- Misc.

            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_shake_horizontal);
            settings = new SettingsStore(getApplicationContext());

            // Order matters. bindViews assigns the switches setListeners uses and the text views
            // applyTypefaces styles, and refreshSettings fills settingValues, which
            // checkFingerprint reads through startTimeOut.
            bindViews();
            setListeners();
            applyTypefaces();
            applyThemeColors();

            // -- Load settings from database

            refreshSettings();

            // -- Initialize fingerprint and prepare to show

            checkFingerprint();

            // -- Listen for pattern lock input changes

            patternLockView.setGestureCallback(new PatternGestureCallback(this));

        } catch(Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Decides whether fingerprint unlock can be offered, then sets up the screen for the current
     * mode. On API 23 and newer, fingerprintAvailable starts true and is cleared when the keyguard
     * is not secure, when no fingerprints are enrolled, or when any exception is thrown; a null
     * system manager leaves it as it is. On older versions the flag stays false.
     */
    public final void checkFingerprint() {

        // SDK_INT above 22 means API 23 or newer, where FingerprintManager and getSystemService by
        // class are available.
        if (Build.VERSION.SDK_INT > 22) {
            try {

                // -- Start out as if the device supports fingerprint lock

                fingerprintAvailable = true;
                FingerprintManager fingerprintManager;
                KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
                fingerprintManager = getSystemService(FingerprintManager.class);

                if(keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                    fingerprintAvailable = false;
                }
                if(fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintAvailable = false;
                }

                // -- Device supports fingerprint lock

                if(fingerprintAvailable) {
                    fingerprintUnlockButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.divider_fingerprint_unlock).setVisibility(View.VISIBLE);

                    // The helper is created only here and only after both checks passed, so the
                    // fingerprint button, its divider and the helper appear together.
                    fingerprintHelper = new FingerprintHelper(getSystemService(
                            FingerprintManager.class), fingerprintCallback);
                }

            } catch(SecurityException e) {
                fingerprintAvailable = false;
                e.printStackTrace();
            } catch(Exception e) {
                fingerprintAvailable = false;
                e.printStackTrace();
            }
        }

        // After the alert buttons reflect the stored choice, mode picks the screen. Modes 0 and 4
        // run startTimeOut, 1 shows the cancel/retry buttons, 2 asks for the unlock pattern, and 5
        // becomes 1 or 2 depending on whether anti-theft is enabled; any other value changes no
        // views here.
        updateAlertButtons();

        // -- Show appropriate views

        if(mode == 0 || mode == 4) {

            // -- Initialize time out countdown

            startTimeOut();

        } else if(mode == 1) {
            timeOutLayout.setVisibility(View.INVISIBLE);
            cancelRetryLayout.setVisibility(View.VISIBLE);
        } else if(mode == 2) {
            // fingerprintUnlockEnabled is loaded from settings only at the end of this method, so
            // during onCreate this call acts on the field's earlier value. onResume calls
            // showFingerprintIfReady again afterwards.
            showFingerprintIfReady();
            timeOutLayout.setVisibility(View.INVISIBLE);
            createNewText.setText(R.string.draw_unlock_pattern);
            createNoticeText.setText("");
        } else if(mode == 5) {
            // mode is rewritten here, so the fingerprint reset below, onResume, onStart and
            // onBackPressed see 1 or 2 instead of 5.
            if(!settings.getBoolean("COLUMN_ANTI_THEFT_ENABLE")) {

                // -- Show cancel/retry buttons under pattern lock view

                mode = 1;
                timeOutLayout.setVisibility(View.INVISIBLE);
                cancelRetryLayout.setVisibility(View.VISIBLE);
            } else {

                // -- Anti-theft enabled, ask for pattern immediately

                mode = 2;
                timeOutLayout.setVisibility(View.INVISIBLE);
                createNewText.setText(R.string.draw_unlock_pattern);
                createNoticeText.setText("");
            }
        }

        if(mode == 1) {
            // In mode 1, including a 5 that became 1, the fingerprint unlock preference is
            // switched off in storage before it is read back below, so the switch then shows off.
            settings.putBoolean("COLUMN_USE_FINGERPRINT_UNLOCK_ANTI_THEFT", false);
        }

        // -- Set fingerprint unlock feature appearance

        if(settings.getBoolean("COLUMN_USE_FINGERPRINT_UNLOCK_ANTI_THEFT")) {
            // setCheckedNoEvent moves the switch without calling its change listener, so loading
            // the stored value does not write it back or trigger other side effects.
            fingerprintUnlockEnabled = true;
            fingerprintUnlockSwitch.setCheckedNoEvent(true);
        } else {
            fingerprintUnlockEnabled = false;
            fingerprintUnlockSwitch.setCheckedNoEvent(false);
        }
    }

    /**
     * Shows the countdown screen. It hides the action bar and settings, shows the pattern area,
     * and sets COLUMN_ANTI_THEFT_ACTIVITY_RUNNING until onDestroy clears it. A fresh countdown
     * starts only when mode is 0 and the stored COLUMN_ANTI_THEFT_RUNNING flag is false: a 10
     * second setting runs the timer for (10 + 1) * 1000 = 11000 ms, ticking every 100 ms.
     * Otherwise, including every entry with mode 4, the number is hidden and a blue unplug
     * animation plays.
     */
    public final void startTimeOut() {
        // setNavigationBarColor exists from API 21 onward.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_white));
        }

        // -- Show fingerprint unless disabled

        showFingerprintIfReady();

        // -- Hide action bar

        findViewById(R.id.view_action_bar).setVisibility(View.GONE);
        findViewById(R.id.divider).setVisibility(View.GONE);

        // -- Mark anti-theft activity as running

        settings.putBoolean("COLUMN_ANTI_THEFT_ACTIVITY_RUNNING", true);

        // -- Hide settings and show time out view

        passLayout.setVisibility(View.VISIBLE);
        settingScrollView.setVisibility(View.GONE);
        createNewText.setText(R.string.draw_unlock_pattern);
        createNoticeText.setText("");
        timeOutLayout.setVisibility(View.VISIBLE);

        // -- Retrieve time out duration from settings

        timeOutSeconds = Integer.parseInt(settingValues[timeOutIndex]);

        // -- Show duration in view

        timeOutText.setText(String.format(Locale.getDefault(), "%d", timeOutSeconds));

        // -- If time out has not already started, start it

        if(ActivityAntiTheft.mode == 0 && !settings.getBoolean("COLUMN_ANTI_THEFT_RUNNING")) {

            // -- Set text visible and plug icon hidden

            timeOutText.setVisibility(View.VISIBLE);
            // The seconds label is shown and the plug icon hidden before the timer starts, so the
            // timer has a visible number to update.
            timeOutImage.setVisibility(View.INVISIBLE);

            // -- Start countdown, plus 1 second buffer (milliseconds)

            final int COUNTDOWN_LENGTH = (timeOutSeconds + 1) * 1000;

            // -- Set up countdown timer

            countDownTimer = new TimeOutTimer(this, COUNTDOWN_LENGTH, 100L).start();

        } else {

            // -- Set text hidden and plug icon visible

            timeOutText.setVisibility(View.INVISIBLE);
            timeOutImage.setVisibility(View.VISIBLE);

            // -- Start unplug animation

            timeOutImage.setBackgroundResource(R.drawable.anim_drawable_unplug);
            // The cast requires anim_drawable_unplug to be an animation-list drawable. The tint is
            // applied to the same drawable after it has started.
            final AnimationDrawable animation = (AnimationDrawable) timeOutImage.getBackground();

            animation.start();

            // -- Tint animation blue
            animation.setColorFilter(getResources().getColor(R.color.color_blue),
                    PorterDuff.Mode.MULTIPLY);
        }

        // Reset to 0, so the later checks treat the screen as the countdown: back does nothing,
        // onNewIntent is ignored and onResume may listen for a fingerprint.
        mode = 0;
    }

    /**
     * The static getters from here on let the listener, runnable and callback classes built with
     * this activity read its views, flags, indexes and stored settings without further logic.
     */
    public static Runnable getUnlockRunnable(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.unlockRunnable;
    }

    public static Runnable getShakeRunnable(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.shakeRunnable;
    }

    public static LottieAnimationView getFingerprintAnimation(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.fingerprintAnimation;
    }

    public static boolean isFingerprintAvailable(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.fingerprintAvailable;
    }

    public static Animation getShakeAnimation(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.shakeAnimation;
    }

    public static int getFlashIndex(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.flashIndex;
    }

    public static SwitchButton getVibrateSwitch(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.vibrateSwitch;
    }

    public static SwitchButton getFingerprintUnlockSwitch(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.fingerprintUnlockSwitch;
    }

    public static LinearLayout getCancelRetryLayout(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.cancelRetryLayout;
    }

    public static FrameLayout getAlertsOneTimeButton(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.alertsOneTimeButton;
    }

    public static TextView getOneTimeText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.oneTimeText;
    }

    public static FrameLayout getAlertsAlwaysButton(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.alertsAlwaysButton;
    }

    public static TextView getAlwaysText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.alwaysText;
    }

    public static SwitchButton getFlashAlertSwitch(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.flashAlertSwitch;
    }

    public static int getVibrateIndex(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.vibrateIndex;
    }

    public static TextView getCreateNewText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.createNewText;
    }

    public static SettingsStore getSettings(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.settings;
    }

    /**
     * Each static setter stores the value on the given activity and returns it, so a caller can
     * assign and use it in one expression.
     */
    public static String setCurrentPattern(ActivityAntiTheft activityAntiTheft, String currentPattern) {
        activityAntiTheft.currentPattern = currentPattern;
        return activityAntiTheft.currentPattern;
    }

    public static boolean setFingerprintUnlockEnabled(ActivityAntiTheft activityAntiTheft, boolean fingerprintUnlockEnabled) {
        activityAntiTheft.fingerprintUnlockEnabled = fingerprintUnlockEnabled;
        return activityAntiTheft.fingerprintUnlockEnabled;
    }

    public static PatternsLockView getPatternLockView(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.patternLockView;
    }

    public static String setFirstPattern(ActivityAntiTheft activityAntiTheft, String firstPattern) {
        activityAntiTheft.firstPattern = firstPattern;
        return activityAntiTheft.firstPattern;
    }

    public static boolean setConfirmingPattern(ActivityAntiTheft activityAntiTheft, boolean confirmingPattern) {
        activityAntiTheft.confirmingPattern = confirmingPattern;
        return activityAntiTheft.confirmingPattern;
    }

    public static String setSecondPattern(ActivityAntiTheft activityAntiTheft, String secondPattern) {
        activityAntiTheft.secondPattern = secondPattern;
        return activityAntiTheft.secondPattern;
    }

    public static boolean isConfirmingPattern(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.confirmingPattern;
    }

    public static boolean setFingerprintSuspended(ActivityAntiTheft activityAntiTheft, boolean fingerprintSuspended) {
        activityAntiTheft.fingerprintSuspended = fingerprintSuspended;
        return activityAntiTheft.fingerprintSuspended;
    }

    public static String getCurrentPattern(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.currentPattern;
    }

    public static String getFirstPattern(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.firstPattern;
    }

    public static TextView getCancelText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.cancelText;
    }

    public static String getSecondPattern(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.secondPattern;
    }

    public static FrameLayout getConfirmButton(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.confirmButton;
    }

    public static TextView getConfirmText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.confirmText;
    }

    /**
     * Static bridge so helper classes can end the alarm through the instance method.
     */
    public static void callExitAntiTheft(ActivityAntiTheft activityAntiTheft) {
        activityAntiTheft.exitAntiTheft();
    }

    public static ScrollView getSettingScrollView(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.settingScrollView;
    }

    public static SwitchButton getAntiTheftSwitch(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.antiTheftSwitch;
    }

    public static RelativeLayout getPassLayout(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.passLayout;
    }

    /**
     * Static bridge that reloads every control from storage, for helper classes that have just
     * changed stored values.
     */
    public static void callRefreshSettings(ActivityAntiTheft activityAntiTheft) {
        activityAntiTheft.refreshSettings();
    }

    public static TextView getCreateNoticeText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.createNoticeText;
    }

    public static RelativeLayout getFingerprintView(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.fingerprintView;
    }

    public static RelativeLayout getPassInputLayout(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.passInputLayout;
    }

    public static int getTimeOutIndex(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.timeOutIndex;
    }

    public static TextView getTimeOutContent(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.timeOutContent;
    }

    public static int getVolumeIndex(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.volumeIndex;
    }

    public static ImageView getVolumeImage(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.volumeImage;
    }

    public static int getBlinkIndex(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.blinkIndex;
    }

    public static String[] getSettingValues(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.settingValues;
    }

    public static TextView getTimeOutText(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.timeOutText;
    }

    public static ImageView getTimeOutImage(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.timeOutImage;
    }

    public static ImageView getFingerprintImage(ActivityAntiTheft activityAntiTheft) {
        return activityAntiTheft.fingerprintImage;
    }

    /**
     * Only delegates to the superclass. exitAntiTheft and the failure path in onCreate both end
     * here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Ends the alarm. It cancels the countdown if one was ever created, sends a
     * BROADCAST_ANTI_THEFT intent with BROADCAST_ANTI_THEFT_START set to false, and turns the
     * feature off unless the Always alert mode is stored, so a One time setting lasts for a single
     * alarm only.
     */
    public final void exitAntiTheft() {

        // -- Stop countdown timer if running

        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        // -- Broadcast that anti-theft should stop

        Intent intent = new Intent();
        intent.setAction("BROADCAST_ANTI_THEFT");
        intent.putExtra("BROADCAST_ANTI_THEFT_START", false);
        sendBroadcast(intent);

        // -- Disable anti-theft feature unless 'Always' alert mode is selected

        if(!settings.getBoolean("COLUMN_ANTI_THEFT_ALWAYS")) {
            settings.putBoolean("COLUMN_ANTI_THEFT_ENABLE", false);
        }
        finish();
    }

    /**
     * Reflects COLUMN_ANTI_THEFT_ALWAYS in the two segmented buttons. The selected side gets the
     * filled cyan background and color_white_2 text, the other side the outlined background and
     * blue text.
     */
    public void updateAlertButtons() {
        if(settings.getBoolean("COLUMN_ANTI_THEFT_ALWAYS")) {

            // -- Set button attributes to selected always

            alertsOneTimeButton.setBackgroundResource(R.drawable.bg_btn_round_stroke_left);
            oneTimeText.setTextColor(getResources().getColor(R.color.color_blue));

            alertsAlwaysButton.setBackgroundResource(R.drawable.bg_btn_round_cyan_right);
            alwaysText.setTextColor(getResources().getColor(R.color.color_white_2));

        } else {

            // -- Set button attributes to selected 1 time

            alertsOneTimeButton.setBackgroundResource(R.drawable.bg_btn_round_cyan_left);
            oneTimeText.setTextColor(getResources().getColor(R.color.color_white_2));

            alertsAlwaysButton.setBackgroundResource(R.drawable.bg_btn_round_stroke_right);
            alwaysText.setTextColor(getResources().getColor(R.color.color_blue));
        }
        // invalidate asks both buttons to redraw with their new backgrounds right away.
        alertsOneTimeButton.invalidate();
        alertsAlwaysButton.invalidate();
    }

    /**
     * In mode 0 the back key does nothing at all. In modes 1 and 3, while a pattern is being
     * confirmed, back returns to the settings panel instead of leaving. Any other non-zero mode
     * leaves the activity with a slide and fade transition.
     */
    @Override
    public void onBackPressed() {

        // -- If the entering pin view is visible while choosing password
        if((ActivityAntiTheft.mode == 3 || ActivityAntiTheft.mode == 1) && confirmingPattern) {

            // -- Switch back to choosing password views
            confirmingPattern = false;
            // Clearing confirmingPattern first means a second back press takes the leave branch.
            settingScrollView.setVisibility(View.VISIBLE);
            passLayout.setVisibility(View.GONE);

        } else if(ActivityAntiTheft.mode != 0) {

            // -- Leave the activity
            super.onBackPressed();
            overridePendingTransition(R.anim.animation_slide_out_left,
                    R.anim.animation_fade_out);
        }
        // -- If anti-theft is running, the back button does nothing
    }

    /**
     * Clears the activity-running flag that startTimeOut set, then closes the store. The null
     * check covers an onCreate that failed before creating it.
     */
    @Override
    public void onDestroy() {

        // -- Update settings

        if(settings != null) {
            settings.putBoolean("COLUMN_ANTI_THEFT_ACTIVITY_RUNNING", false);

            // -- Close database
            settings.close();
            settings = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();

    }

    /**
     * While mode is 0, a new intent is ignored, so a running countdown is not restarted. Otherwise
     * the new EXTRA_MODE (0 when absent) replaces mode and the countdown screen is set up again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Bundle bundle = intent.getExtras();
        if(bundle != null) {

            // -- Update anti-theft mode and restart the time out view

            if(ActivityAntiTheft.mode != 0) {
                ActivityAntiTheft.mode = bundle.getInt("EXTRA_MODE", 0);
                startTimeOut();
            }
        }
    }

    /**
     * Fingerprint listening stops whenever the activity leaves the foreground, and onResume starts
     * it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        // -- Stop listening if the app is in the background

        if(fingerprintAvailable && fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    /**
     * Theme colors are reapplied on every resume. Listening restarts only in modes 0 and 2, with a
     * helper present and not suspended, while showFingerprintIfReady separately checks the stored
     * preference before showing the prompt.
     */
    @Override
    public void onResume() {
        super.onResume();

        applyThemeColors();

        // -- Listen for fingerprint input if the user is checking for fingerprint input

        if(fingerprintAvailable && (ActivityAntiTheft.mode == 0 || ActivityAntiTheft.mode == 2) && fingerprintHelper != null && !fingerprintSuspended) {
            fingerprintHelper.startListening();
        }

        // -- Check if fingerprint should be enabled

        if(ActivityAntiTheft.mode == 0 || ActivityAntiTheft.mode == 2) {
            showFingerprintIfReady();
        }
    }

    /**
     * When the activity returns after being stopped, any mode other than 0 or 1 is forced to 2 and
     * pattern entry is reset with all three patterns cleared. In those modes, a pattern half drawn
     * or half confirmed before leaving is discarded.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(wasStopped) {
            wasStopped = false;

            if(ActivityAntiTheft.mode != 1 && ActivityAntiTheft.mode != 0) {
                ActivityAntiTheft.mode = 2;

                showFingerprintIfReady();

                // -- Reset and show pattern unlock views

                confirmingPattern = false;
                patternConfirmed = false;
                cancelRetryLayout.setVisibility(View.INVISIBLE);
                settingScrollView.setVisibility(View.GONE);
                passLayout.setVisibility(View.VISIBLE);
                patternLockView.setPatternState(true, true, true, 0L);
                firstPattern = null;
                secondPattern = null;
                currentPattern = null;
                patternStarted = false;
                patternValid = false;
                createNewText.setText(R.string.draw_unlock_pattern);
                createNoticeText.setText("");
            }
        }
    }

    /**
     * Records the stop, so the next onStart knows the screen is being returned to rather than
     * first shown.
     */
    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    /**
     * Looks up the views from activity_anti_theft and attaches the shared seek bar and click
     * listeners. Views that only need a click listener stay local, and views other methods read
     * are kept in fields. A missing id for a view that gets a listener here throws
     * NullPointerException, which onCreate turns into finish.
     */
    public final void bindViews() {
        createNewText = findViewById(R.id.tv_create_new);
        createNoticeText = findViewById(R.id.tv_create_notice);
        patternLockView = findViewById(R.id.plv_pass);
        cancelText = findViewById(R.id.tv_cancel);
        confirmText = findViewById(R.id.tv_confirm);
        cancelRetryLayout = findViewById(R.id.layout_button_cancel_retry);
        FrameLayout cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        passInputLayout = findViewById(R.id.layout_pass_input);
        fingerprintView = findViewById(R.id.view_fingerprint);
        fingerprintImage = findViewById(R.id.img_fingerprint);
        fingerprintAnimation = findViewById(R.id.fingerprint_animation);
        FrameLayout backButton = findViewById(R.id.icon_back);
        passLayout = findViewById(R.id.layout_pass);
        settingScrollView = findViewById(R.id.layout_anti_theft_setting);
        FrameLayout changePassLayout = findViewById(R.id.btn_pattern_lock_view);
        timeOutText = findViewById(R.id.tv_time_out);
        timeOutLayout = findViewById(R.id.layout_time_out);
        RelativeLayout vibrateLayout = findViewById(R.id.ll_vibrate);
        RelativeLayout flashAlertLayout = findViewById(R.id.btn_flash_alert);
        fingerprintUnlockButton = findViewById(R.id.btn_fingerprint_unlock);
        vibrateImage = findViewById(R.id.img_vibrate);
        volumeImage = findViewById(R.id.img_volume);
        flashAlertImage = findViewById(R.id.img_flash_alert);
        flashAlertSwitch = findViewById(R.id.switch_flash_alert);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        RelativeLayout antiTheftSwitchLayout = findViewById(R.id.btn_anti_theft_on_off);
        RelativeLayout changePasswordLayout = findViewById(R.id.ll_change_pass);
        antiTheftSwitch = findViewById(R.id.switch_anti_theft_on_off);
        timeOutSeekBar = findViewById(R.id.seek_bar_time_out);
        volumeSeekBar = findViewById(R.id.seekbar_volume);
        blinkSpeedSeekBar = findViewById(R.id.seekbar_blink_speed);
        timeOutImage = findViewById(R.id.img_time_out);
        timeOutContent = findViewById(R.id.tv_time_out_content);

        // -- Listen to seekbar changes

        timeOutSeekBar.setOnProgressChangeListener(timeOutListener);
        volumeSeekBar.setOnProgressChangeListener(volumeListener);
        blinkSpeedSeekBar.setOnProgressChangeListener(blinkListener);

        // -- Listen to changes

        backButton.setOnClickListener(clickListener);
        fingerprintUnlockButton.setOnClickListener(clickListener);
        // Bound here so the later setListeners call in onCreate finds it.
        fingerprintUnlockSwitch = findViewById(R.id.switch_fingerprint_unlock);
        changePassLayout.setOnClickListener(clickListener);
        vibrateLayout.setOnClickListener(clickListener);
        flashAlertLayout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        antiTheftSwitchLayout.setOnClickListener(clickListener);
        changePasswordLayout.setOnClickListener(clickListener);
        // The alert buttons and their labels are bound after the other click listeners, but still
        // before updateAlertButtons and applyTypefaces use them.
        alertsOneTimeButton = findViewById(R.id.btn_alerts_one_time);
        alertsAlwaysButton = findViewById(R.id.btn_alerts_always);
        oneTimeText = findViewById(R.id.tv_one_time);
        alwaysText = findViewById(R.id.tv_always);

        alertsOneTimeButton.setOnClickListener(clickListener);
        alertsAlwaysButton.setOnClickListener(clickListener);
    }

    /**
     * Loads stored state into the controls. It sets the on/off switch without an event, along with
     * its label and color, then splits the settings string on underscores into settingValues. From
     * those values it sets the time-out text, the three seek bars, the volume icon and the vibrate
     * and flash switches. Fewer than five parts, or a non-numeric number field, throws.
     */
    public final void refreshSettings() {
        TextView textView;
        int colorID;
        if(settings.getBoolean("COLUMN_ANTI_THEFT_ENABLE")) {

            // -- Anti-theft enabled


            antiTheftSwitch.setCheckedNoEvent(true);
            ((TextView) findViewById(R.id.tv_anti_theft_on_off)).setText(R.string.enable);
            textView = findViewById(R.id.tv_anti_theft_on_off);
            colorID = R.color.color_thumb_true;
        } else {

            // -- Anti-theft not enabled

            antiTheftSwitch.setCheckedNoEvent(false);
            ((TextView) findViewById(R.id.tv_anti_theft_on_off)).setText(R.string.disable);
            textView = findViewById(R.id.tv_anti_theft_on_off);
            colorID = R.color.color_text_sub_item_setting;
        }

        textView.setTextColor(getResources().getColor(colorID));

        settingValues = settings.getString("COLUMN_ANTI_THEFT_SETTING_VALUE").split("_");

        int timeOutDuration = Integer.parseInt(settingValues[timeOutIndex]);

        // Values below 10 get a leading zero: 5 prints as 05s, while 30 prints as 30s.
        if(timeOutDuration < 10) {
            timeOutContent.setText(String.format(Locale.getDefault(), "%d%ds", 0, timeOutDuration));
        } else {
            timeOutContent.setText(String.format(Locale.getDefault(), "%ds", timeOutDuration));
        }

        timeOutSeekBar.setProgress(Integer.parseInt(settingValues[timeOutIndex]));
        volumeSeekBar.setProgress(Integer.parseInt(settingValues[volumeIndex]));
        blinkSpeedSeekBar.setProgress(Integer.parseInt(settingValues[blinkIndex]));

        // A volume of 0 shows the silent icon, and any other number shows the speaker icon.
        if(Integer.parseInt(settingValues[volumeIndex]) == 0) {
            volumeImage.setImageResource(R.drawable.ic_silent);
        } else {
            volumeImage.setImageResource(R.drawable.ic_volume_on);
        }

        // Only the exact string ON turns a switch on. Anything else, including lower-case on,
        // reads as off.
        if(settingValues[vibrateIndex].equals("ON")) {
            vibrateSwitch.setCheckedNoEvent(true);
        } else {
            vibrateSwitch.setCheckedNoEvent(false);
        }
        if(settingValues[flashIndex].equals("ON")) {
            flashAlertSwitch.setCheckedNoEvent(true);
        } else {
            flashAlertSwitch.setCheckedNoEvent(false);
        }
    }

    /**
     * Clears the drawn pattern and all pattern state, then restores the prompt. While confirming,
     * it asks for the unlock pattern; otherwise it asks for a new pattern and shows the notice.
     * The confirm button returns to its dim look and the cancel label to the cancel string.
     */
    public void resetPatternLock() {
        patternLockView.setPatternState(false, false, false, 0L);
        firstPattern = null;
        secondPattern = null;
        currentPattern = null;
        patternStarted = false;
        patternValid = false;
        patternConfirmed = false;

        if(confirmingPattern) {
            createNewText.setText(R.string.draw_unlock_pattern);
            createNoticeText.setText("");
        } else {
            createNewText.setText(R.string.draw_a_new_unlock_pattern);
            createNoticeText.setText(R.string.anti_theft_lock_pattern_prompt);
        }

        cancelText.setText(R.string.cancel);
        confirmButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_dim));
        confirmButton.invalidate();
        confirmText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
    }

    /**
     * Must run after bindViews, which assigns all four switches. Each listener receives this
     * activity.
     */
    public final void setListeners() {
        fingerprintUnlockSwitch.setOnCheckedChangeListener(new FingerprintUnlockCheckListener(this));
        antiTheftSwitch.setOnCheckedChangeListener(new AntiTheftCheckListener(this));
        flashAlertSwitch.setOnCheckedChangeListener(new FlashAlertCheckListener(this));
        vibrateSwitch.setOnCheckedChangeListener(new VibrateCheckListener(this));
    }

    /**
     * Tints the status bar background and the icons. It runs from onCreate and again on every
     * onResume.
     */
    public final void applyThemeColors() {
        StatusBarHelper.apply(getWindow(), getApplicationContext(),
                findViewById(R.id.status_bar_background), getResources().getColor(R.color.color_white));

        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_deep_orange));
        ((ImageView) findViewById(R.id.img_pattern_lock_view)).setColorFilter(getResources().getColor(R.color.color_icon));
        flashAlertImage.setColorFilter(getResources().getColor(R.color.color_icon_2));
        vibrateImage.setColorFilter(getResources().getColor(R.color.color_icon_2));
    }

    /**
     * Shows the animated fingerprint prompt in place of the pattern input only when the preference
     * is on, the device supports it and it is not suspended; otherwise the views are left as they
     * are. The static fingerprint image is loaded but stays invisible while the Lottie animation
     * plays.
     */
    public final void showFingerprintIfReady() {
        if(fingerprintUnlockEnabled && fingerprintAvailable && !fingerprintSuspended) {
            passInputLayout.setVisibility(View.GONE);
            fingerprintView.setVisibility(View.VISIBLE);
            fingerprintImage.setImageResource(R.drawable.ic_fingerprint);
            fingerprintImage.setVisibility(View.INVISIBLE);
            fingerprintAnimation.setVisibility(View.VISIBLE);
            fingerprintAnimation.playAnimation();
        }
    }
}

/*
 * Receives the pattern view's gestures and chooses between unlocking and creating with
 * isUnlocking, which ShakeRunnable also calls to pick its message. Results are not acted on
 * directly; they are posted to the pattern view as the activity's unlock or shake runnable.
 * Creating keeps its state on the activity: first the first pattern, then patternConfirmed once a
 * matching second pattern arrives, which ClickListener's confirm button waits for.
 */
package app.main.base.common.core;

import android.view.View;

import com.prilabex.mobilehelper.ActivityAntiTheft;
import com.prilabex.mobilehelper.R;
import com.prilabex.mobilehelper.view.PatternsLockView;

/**
 * Takes each drawn pattern. Unlocking (modes 0 and 2, or confirming the current pattern) compares
 * it with the saved one; creating takes a first and a second pattern that must match.
 */
public class PatternGestureCallback implements PatternsLockView.GestureCallback {

    private final ActivityAntiTheft activity;

    public PatternGestureCallback(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    /** Modes 0 and 2, and confirming the current pattern, check a pattern; the others create one. */
    public static boolean isUnlocking(ActivityAntiTheft activity) {
        return ActivityAntiTheft.mode == 0 || ActivityAntiTheft.mode == 2 || ActivityAntiTheft.isConfirmingPattern(activity);
    }

    @Override
    public void onStarted() {
        activity.patternStarted = true;
    }

    @Override
    public void onComplete(String pattern) {
        // Stored before any check; ShakeRunnable sets it back to null after a refusal.
        ActivityAntiTheft.setCurrentPattern(activity, pattern);
        // A drawing shorter than four characters counts as too short, and ShakeRunnable reads this
        // flag to choose between the too-short and mismatch texts. While unlocking the flag is set
        // but not checked, so a short drawing is simply compared.
        activity.patternValid = pattern.length() >= 4;
        PatternsLockView patternLockView = ActivityAntiTheft.getPatternLockView(activity);

        // -- Unlocking: compare with the saved pattern

        if(isUnlocking(activity)) {
            if(pattern.equals(ActivityAntiTheft.getSettings(activity).getString("COLUMN_ANTI_THEFT_PATTERN"))) {
                patternLockView.post(ActivityAntiTheft.getUnlockRunnable(activity));
            } else {
                patternLockView.post(ActivityAntiTheft.getShakeRunnable(activity));
            }
            // Returning here means unlocking never touches the first pattern or patternConfirmed.
            return;
        }

        // -- Creating: first pattern, then the same again

        if(!activity.patternValid) {
            patternLockView.post(ActivityAntiTheft.getShakeRunnable(activity));
        } else if(ActivityAntiTheft.getFirstPattern(activity) == null) {
            ActivityAntiTheft.setFirstPattern(activity, pattern);
            ActivityAntiTheft.getCreateNewText(activity).setText(R.string.draw_pattern_again);
            ActivityAntiTheft.getCreateNoticeText(activity).setText("");
            ActivityAntiTheft.getCancelText(activity).setText(R.string.retry);
            patternLockView.setPatternState(false, false, false, 300L);
        } else if(pattern.equals(ActivityAntiTheft.getFirstPattern(activity))) {
            ActivityAntiTheft.setSecondPattern(activity, pattern);
            // This enables ClickListener's confirm button, which then saves the pattern.
            activity.patternConfirmed = true;
            ActivityAntiTheft.getCreateNoticeText(activity).setText(R.string.pattern_ready);
            View confirmButton = ActivityAntiTheft.getConfirmButton(activity);
            confirmButton.setBackgroundResource(R.drawable.bg_btn_confirm);
            ActivityAntiTheft.getConfirmText(activity).setTextColor(activity.getResources().getColor(R.color.color_white));
        } else {
            // A different second drawing shakes but keeps the first pattern, so the next drawing
            // is compared with it again.
            patternLockView.post(ActivityAntiTheft.getShakeRunnable(activity));
        }
    }
}

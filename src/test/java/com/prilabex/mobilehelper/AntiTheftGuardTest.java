/*
 * Drives the guard through broadcasts and the main looper under Robolectric. Setup writes flags to
 * the settings store and registers a fake camera and an alarm sound. The tests then check that
 * unplugging starts the anti-theft screen, that the alarm, vibration and blinking torch begin only
 * after the time-out, and that a correct pattern or fingerprint stops it or unlocks the settings.
 * Helpers come from AntiTheftTest through a static import.
 */
package com.prilabex.mobilehelper;

import static android.os.Looper.getMainLooper;
import static com.prilabex.mobilehelper.AntiTheftTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.main.base.common.core.AntiTheftReceiver;
import app.main.base.common.core.data.SettingsStore;

/** The anti-theft guard: unplugging, the time-out, the alarm, and unlocking it. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftGuardTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the disconnect broadcast and idles the main looper so the receiver runs. Returns the
     * activity intent it started, or null.
     */
    Intent unplug() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unplugSoundsAlarmUntilPatternIsDrawn() {
        // With the guard not yet enabled, unplugging starts nothing.
        assertNull(unplug());
        SettingsStore s = store();
        s.putBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        s.putString("COLUMN_ANTI_THEFT_PATTERN", "0124");
        // The assertions below tie this value to a time-out shown as "5", a volume that puts the
        // alarm stream at half its maximum, vibration on, and a blinking torch.
        s.putString("COLUMN_ANTI_THEFT_SETTING_VALUE", "5_5_ON_ON_10");
        CameraManager camera = app.getSystemService(CameraManager.class);
        // A camera with id "0" must exist for the torch to be switched.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // ShadowMediaPlayer needs media info registered for the alarm ringtone before it can play
        // it: a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent started = unplug();
        assertEquals(0, started.getIntExtra("EXTRA_MODE", -1));
        ActivityAntiTheft a = Robolectric.buildActivity(ActivityAntiTheft.class, started).setup().get();
        assertEquals("5", a.timeOutText.getText().toString());
        // Back does not leave the screen, and before the time-out the alarm is not running.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertFalse(s.getBoolean("COLUMN_ANTI_THEFT_RUNNING"));

        // Seven seconds passes the five-second time-out, so the alarm is now running.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(s.getBoolean("COLUMN_ANTI_THEFT_RUNNING"));
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(AntiTheftReceiver.player.isPlaying());
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        boolean torch = shadowOf(camera).getTorchMode("0");
        // The torch state differs 100 ms later, which shows that it blinks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(torch, shadowOf(camera).getTorchMode("0"));

        // The saved pattern stops the alarm, releases the player, finishes the screen and turns
        // the guard off.
        draw(a, "0124");
        assertTrue(a.isFinishing());
        assertFalse(s.getBoolean("COLUMN_ANTI_THEFT_RUNNING"));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(AntiTheftReceiver.player);
        assertFalse(s.getBoolean("COLUMN_ANTI_THEFT_ENABLE"));

        s.putBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        s.putBoolean("COLUMN_ANTI_THEFT_ALWAYS", true);
        // With the always flag set, unlocking leaves the guard enabled.
        draw(open(0), "0124");
        assertTrue(s.getBoolean("COLUMN_ANTI_THEFT_ENABLE"));
    }

    @Test
    public void fingerprintUnlocks() {
        // A secure keyguard and one enrolled fingerprint are needed before the fingerprint view is
        // shown.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setDefaultFingerprints(1);
        SettingsStore s = store();
        s.putBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        s.putBoolean("COLUMN_USE_FINGERPRINT_UNLOCK_ANTI_THEFT", true);
        ActivityAntiTheft a = open(5);
        assertEquals(View.VISIBLE, a.fingerprintView.getVisibility());
        fingerprints.authenticationSucceeds();
        shadowOf(getMainLooper()).idle();
        assertTrue(settingsShown(a));

        a = open(5);
        // An authentication error hides the fingerprint view and falls back to the pattern input.
        a.fingerprintHelper.onAuthenticationError(7, "");
        assertEquals(View.GONE, a.fingerprintView.getVisibility());
        assertEquals(View.VISIBLE, a.passInputLayout.getVisibility());
    }
}

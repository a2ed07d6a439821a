/*
 * Covers the anti-theft screen's pattern flows and settings under Robolectric. The static helpers
 * open the activity with a given EXTRA_MODE, draw a pattern by sending synthetic touch events at
 * the cell centres, and read the notice text and the settings visibility; AntiTheftGuardTest
 * imports them too. Each test seeds the settings store, opens the screen, draws or clicks, then
 * checks the store, the notice and which layout is visible.
 */
package com.prilabex.mobilehelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.prilabex.mobilehelper.view.PatternsLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.base.common.core.data.SettingsStore;

/** The anti-theft screen: creating, checking and changing the pattern, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {

    /**
     * A new SettingsStore on the test application each call; the activity reads the same stored
     * values.
     */
    static SettingsStore store() {
        return new SettingsStore(RuntimeEnvironment.getApplication());
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist on return.
     */
    static ActivityAntiTheft open(int mode) {
        return Robolectric.buildActivity(ActivityAntiTheft.class,
                new Intent().putExtra("EXTRA_MODE", mode)).setup().get();
    }

    static void draw(ActivityAntiTheft a, String cells) {
        PatternsLockView v = a.patternLockView;
        // These coordinates mirror cellX and cellY: cell c lands at (w × (c % 3 × 2 + 1), h × (c /
        // 3 × 2 + 1)), so cell 4 lands at (3w, 3h), the centre.
        float w = v.getWidth() / 6f, h = v.getHeight() / 6f;
        for(int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            // Action 0 for the first cell and 2 for the rest are ACTION_DOWN and ACTION_MOVE, so
            // one gesture crosses every listed cell.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : 2, w * (c % 3 * 2 + 1), h * (c / 3 * 2 + 1), 0));
        }
        // The release position does not matter, because the view's ACTION_UP branch ignores
        // coordinates; idling then runs anything the completion posted.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
    }

    static String notice(ActivityAntiTheft a) {
        return a.createNoticeText.getText().toString();
    }

    /**
     * The settings are shown only when the scroll view is visible and the pattern layout is gone.
     */
    static boolean settingsShown(ActivityAntiTheft a) {
        return a.settingScrollView.getVisibility() == View.VISIBLE && a.passLayout.getVisibility() == View.GONE;
    }

    @Test
    public void firstUseCreatesPattern() {
        ActivityAntiTheft a = open(5);
        // With no saved pattern, a screen opened with 5 reports mode 1.
        assertEquals(1, ActivityAntiTheft.mode);
        // Three cells are rejected as too short; "0124" is then taken as the first entry, and
        // "0125" fails to match it.
        draw(a, "012");
        assertEquals(a.getString(R.string.pattern_too_short), notice(a));
        draw(a, "0124");
        draw(a, "0125");
        assertEquals(a.getString(R.string.pattern_mismatch), notice(a));
        // Cancel drops the first entry, and the button then reads the cancel string.
        a.findViewById(R.id.btn_cancel).performClick();
        assertNull(a.firstPattern);
        assertEquals(a.getString(R.string.cancel), a.cancelText.getText().toString());
        draw(a, "3678");
        draw(a, "3678");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("3678", store().getString("COLUMN_ANTI_THEFT_PATTERN"));
        assertTrue(settingsShown(a));

        // On a freshly opened screen, cancel finishes the activity.
        a = open(5);
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedPatternUnlocksSettings() {
        store().putBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
        store().putString("COLUMN_ANTI_THEFT_PATTERN", "0124");
        ActivityAntiTheft a = open(5);
        // With the guard enabled and a pattern saved, opening with 5 reports mode 2.
        assertEquals(2, ActivityAntiTheft.mode);
        draw(a, "0125");
        assertEquals(a.getString(R.string.wrong_pattern), notice(a));
        assertFalse(settingsShown(a));
        draw(a, "0124");
        assertTrue(settingsShown(a));
    }

    @Test
    public void settingsAreSavedAndShownAgain() {
        ActivityAntiTheft a = open(1);
        // Each of these rows is clicked once, flipping its stored flag from its starting state.
        for(int id : new int[]{R.id.btn_anti_theft_on_off, R.id.ll_vibrate, R.id.btn_flash_alert,
                R.id.btn_fingerprint_unlock, R.id.btn_alerts_always}) {
            a.findViewById(id).performClick();
        }
        a.timeOutSeekBar.setProgress(5);
        a.volumeSeekBar.setProgress(0);
        a.blinkSpeedSeekBar.setProgress(9);
        // The time-out content pads to two digits, so 5 shows as "05s".
        assertEquals("05s", a.timeOutContent.getText().toString());
        // After the clicks and seek bar changes, the stored value reads as time-out, volume,
        // vibrate, flash and blink speed.
        assertEquals("5_0_OFF_ON_9", store().getString("COLUMN_ANTI_THEFT_SETTING_VALUE"));

        a = open(2);
        assertTrue(a.antiTheftSwitch.isChecked());
        assertFalse(a.vibrateSwitch.isChecked());
        assertTrue(a.flashAlertSwitch.isChecked());
        assertTrue(a.fingerprintUnlockSwitch.isChecked());
        assertTrue(store().getBoolean("COLUMN_ANTI_THEFT_ALWAYS"));
        assertEquals(9, a.blinkSpeedSeekBar.getProgress());
        // A volume of 0 shows the silent icon when the screen is reopened.
        assertEquals(R.drawable.ic_silent, shadowOf(a.volumeImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changePattern() {
        store().putString("COLUMN_ANTI_THEFT_PATTERN", "0124");
        ActivityAntiTheft a = open(1);
        a.findViewById(R.id.btn_pattern_lock_view).performClick();
        // Back from the pattern view returns to the settings instead of finishing.
        a.onBackPressed();
        assertTrue(settingsShown(a) && !a.isFinishing());

        // Changing the pattern first asks for the old one, so "3678" is rejected before "0124" is
        // accepted and the new pattern is entered twice.
        a.findViewById(R.id.ll_change_pass).performClick();
        draw(a, "3678");
        assertEquals(a.getString(R.string.wrong_pattern), notice(a));
        draw(a, "0124");
        draw(a, "2587");
        draw(a, "2587");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2587", store().getString("COLUMN_ANTI_THEFT_PATTERN"));
        assertTrue(settingsShown(a));
    }
}

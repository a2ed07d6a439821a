/*
 * Drives ActivitySetting by clicking its rows and checks the stored preferences, switch states,
 * started intents, broadcasts, dialogs and toasts that follow. go() is the shared step of every
 * test: click a view, then take the intent that the click started.
 */
package com.prilabex.mobilehelper.settings;

import static com.prilabex.mobilehelper.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.prilabex.mobilehelper.ActivityIgnoreApp;
import com.prilabex.mobilehelper.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The settings screen, driven through the real ActivitySetting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * As a field initializer this runs for each new test instance, so every test gets its own
     * created, started and resumed activity.
     */
    ActivitySetting a = Robolectric.setupActivity(ActivitySetting.class);

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what that click
     * started, and null if it started nothing.
     */
    Intent go(int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void toggles() {
        int[] sw = {switch_smart_charge, switch_charging_complete_remind, switch_auto_kill};
        String[] k = {"COLUMN_ENABLE_SMART_CHARGE_TRACKING", "COLUMN_BATTERY_FULL_REMIND", "COLUMN_AUTO_KILL_WHEN_SCREEN_OFF"};
        // The first click must turn a switch on, and each later click flips it. Rows 0 and 1 get
        // three clicks (on, off, on), while row 2 gets 3 + 2/2 = 4 clicks and ends off.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3 + i / 2; j++) {
                boolean on = j % 2 == 0;
                // The click goes to the row button, not to the switch itself.
                go(new int[]{btn_setting_smart_lock, btn_setting_charging_complete_remind, btn_setting_auto_kill}[i]);
                assertEquals(on, ActivitySetting.getPreferences(a).getBoolean(k[i]));
                assertEquals(on, ((SwitchButton) a.findViewById(sw[i])).isChecked());
            }
        // A fresh activity has to read the switches back from the stored preferences, giving on,
        // on, off from the clicks above.
        a = Robolectric.setupActivity(ActivitySetting.class);
        for (int i = 0; i < 3; i++) assertEquals(i < 2, ((SwitchButton) a.findViewById(sw[i])).isChecked());
        TextView t = a.findViewById(tv_temperature_unit);
        // The unit starts as Fahrenheit, and each row click flips it; the check runs before each
        // click, so it expects false, true, false.
        for (boolean c : new boolean[]{false, true, false}) {
            assertEquals(c, ActivitySetting.getPreferences(a).getBoolean("COLUMN_TEMP_UNIT_CELSIUS"));
            assertEquals(a.getString(c ? R.string.celsius : R.string.fahrenheit), t.getText().toString());
            go(btn_setting_temperature);
        }
    }

    @Test
    public void screens() {
        assertEquals(Intent.ACTION_VIEW, go(btn_setting_more_best_apps).getAction());
        Intent i = go(btn_setting_feedback);
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
        assertEquals(a.getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_SUBJECT));
        i = go(btn_setting_share);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains(a.getPackageName()));
        for (Object[] p : new Object[][]{{btn_privacy_policy, ActivityPrivacyPolicy.class},
                {btn_setting_language, ActivitySettingLanguage.class}, {btn_setting_enable_toolbar_notification, ActivitySettingToolbar.class},
                {btn_setting_fast_charge, ActivitySettingFastCharging.class}, {btn_setting_apps_ignore, ActivityIgnoreApp.class}}) {
            i = go((Integer) p[0]);
            assertEquals(((Class<?>) p[1]).getName(), i.getComponent().getClassName());
            // Only the fast-charging screen is expected to be started with FLAG_ACTIVITY_NEW_TASK.
            assertEquals(p[1] == ActivitySettingFastCharging.class, (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // After the rows above, the toolbar preference must be on, and the first recorded
        // broadcast must be the toolbar update.
        assertTrue(ActivitySetting.getPreferences(a).getBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR"));
        assertEquals("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
        // The back button starts nothing, so go() returns null here and only the finishing state
        // is checked.
        go(btn_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void dialogs() {
        for (int b : new int[]{btn_rate, btn_later, btn_close, btn_upgrade_now}) {
            // btn_rate and btn_later belong to the rate dialog, while btn_close and
            // btn_upgrade_now belong to the upgrade dialog.
            boolean r = b == btn_rate || b == btn_later;
            go(r ? btn_setting_rate_us : btn_s_vip_upgrade);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertNotNull(d.findViewById(r ? tv_rate_content : tv_svip_content_1));
            d.findViewById(b).performClick();
            assertFalse(d.isShowing());
            Intent n = shadowOf(a).getNextStartedActivity();
            // Only btn_rate may start an ACTION_VIEW intent whose data names the app package; the
            // null test keeps buttons that start nothing from throwing.
            assertEquals(b == btn_rate, n != null && n.getAction().equals(Intent.ACTION_VIEW) && n.getDataString().contains(a.getPackageName()));
        }
        // The loop ends on btn_upgrade_now, so the latest toast must be the not-paid message.
        assertEquals(a.getString(R.string.svip_not_paid), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * The settings screen routes every row's click to one SettingsClickListener, and shows the stored
 * flags on three switches without firing their change events. The store opens in onCreate and
 * closes in onDestroy, so it is usable only in between. The static getters and
 * updateTemperatureUnit take the activity as a parameter, which lets outside code read the store
 * and switches and redraw the unit label after changing a flag. showPage is the shared layout for
 * the small pages that settings opens.
 */
package com.prilabex.mobilehelper.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.prilabex.mobilehelper.R;

import app.main.base.common.core.data.SettingsStore;
import app.ui.settings.SettingsClickListener;

/**
 * Settings screen; every row's click goes through SettingsClickListener. The switches only show
 * their flags: the row flips them.
 */
public class ActivitySetting extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; reads made outside that span go to a closed
     * store.
     */
    public SettingsStore preferences;
    public SwitchButton smartChargeSwitch, batteryFullRemindSwitch, autoKillSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = new SettingsStore(getApplicationContext());

        // -- One listener for every row

        View.OnClickListener clickListener = new SettingsClickListener(this);
        // Every id in this array must exist in activity_setting; a missing one gives a null view,
        // and setOnClickListener then throws.
        for(int id : new int[]{R.id.btn_back, R.id.btn_setting_rate_us, R.id.btn_s_vip_upgrade,
                R.id.btn_setting_more_best_apps, R.id.btn_privacy_policy, R.id.btn_setting_feedback,
                R.id.btn_setting_share, R.id.btn_setting_smart_lock, R.id.btn_setting_charging_complete_remind,
                R.id.btn_setting_auto_kill, R.id.btn_setting_temperature, R.id.btn_setting_language,
                R.id.btn_setting_enable_toolbar_notification, R.id.btn_setting_fast_charge, R.id.btn_setting_apps_ignore}) {
            findViewById(id).setOnClickListener(clickListener);
        }

        // -- Show the stored flags

        smartChargeSwitch = findViewById(R.id.switch_smart_charge);
        batteryFullRemindSwitch = findViewById(R.id.switch_charging_complete_remind);
        autoKillSwitch = findViewById(R.id.switch_auto_kill);
        // setCheckedNoEvent sets the switch's state without calling its change listener, so
        // showing a stored flag never changes anything.
        smartChargeSwitch.setCheckedNoEvent(preferences.getBoolean("COLUMN_ENABLE_SMART_CHARGE_TRACKING"));
        batteryFullRemindSwitch.setCheckedNoEvent(preferences.getBoolean("COLUMN_BATTERY_FULL_REMIND"));
        autoKillSwitch.setCheckedNoEvent(preferences.getBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF"));
        // Called once here for the initial label. Because the method is static and takes the
        // activity, the click listener can call it again after the unit flag changes.
        updateTemperatureUnit(this);
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy, while the fields are still in place.
        preferences.close();
        super.onDestroy();
    }

    /**
     * The static getters expose the fields to code outside this class.
     */
    public static SettingsStore getPreferences(ActivitySetting activitySetting) {
        return activitySetting.preferences;
    }

    public static SwitchButton getSmartChargeSwitch(ActivitySetting activitySetting) {
        return activitySetting.smartChargeSwitch;
    }

    public static SwitchButton getBatteryFullRemindSwitch(ActivitySetting activitySetting) {
        return activitySetting.batteryFullRemindSwitch;
    }

    public static SwitchButton getAutoKillSwitch(ActivitySetting activitySetting) {
        return activitySetting.autoKillSwitch;
    }

    /**
     * A true flag shows the Celsius string; false shows the Fahrenheit one.
     */
    public static void updateTemperatureUnit(ActivitySetting activitySetting) {
        ((TextView) activitySetting.findViewById(R.id.tv_temperature_unit)).setText(
                activitySetting.preferences.getBoolean("COLUMN_TEMP_UNIT_CELSIUS") ? R.string.celsius : R.string.fahrenheit);
    }

    /**
     * The screens that settings opens: a titled page with a back button.
     */
    public static void showPage(final Activity activity, int title) {
        // Replaces the caller's whole content, so the caller needs no layout of its own; the title
        // and back button come from activity_page.
        activity.setContentView(R.layout.activity_page);
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        activity.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}

/*
 * Stores the anti-theft switch's state under COLUMN_ANTI_THEFT_ENABLE, which AntiTheftReceiver
 * checks when the charger is unplugged, then asks the anti-theft screen to refresh its settings.
 */
package app.main.base.common.core;

import android.widget.CompoundButton;

import com.prilabex.mobilehelper.ActivityAntiTheft;

public class AntiTheftCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityAntiTheft activity;

    public AntiTheftCheckListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityAntiTheft.getSettings(activity).putBoolean("COLUMN_ANTI_THEFT_ENABLE", isChecked);
        ActivityAntiTheft.callRefreshSettings(activity);
    }
}

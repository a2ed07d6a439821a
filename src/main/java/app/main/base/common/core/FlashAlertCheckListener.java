/*
 * Writes ON or OFF into the anti-theft value array at the flash index and saves it;
 * AntiTheftReceiver blinks the torch only when that value is ON and the SDK is 23 or higher.
 */
package app.main.base.common.core;

import android.widget.CompoundButton;

import com.prilabex.mobilehelper.ActivityAntiTheft;

public class FlashAlertCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityAntiTheft activity;

    public FlashAlertCheckListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityAntiTheft.getSettingValues(activity)[ActivityAntiTheft.getFlashIndex(activity)] = isChecked ? "ON" : "OFF";
        ActivityAntiTheft.saveSettings(activity);
    }
}

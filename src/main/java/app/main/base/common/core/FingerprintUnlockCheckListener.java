/*
 * Saves the fingerprint-unlock switch under COLUMN_USE_FINGERPRINT_UNLOCK_ANTI_THEFT and passes
 * the same state to the activity, so it also applies to the screen already open.
 */
package app.main.base.common.core;

import android.widget.CompoundButton;

import com.prilabex.mobilehelper.ActivityAntiTheft;

public class FingerprintUnlockCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivityAntiTheft activity;

    public FingerprintUnlockCheckListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityAntiTheft.getSettings(activity).putBoolean("COLUMN_USE_FINGERPRINT_UNLOCK_ANTI_THEFT", isChecked);
        ActivityAntiTheft.setFingerprintUnlockEnabled(activity, isChecked);
    }
}

/*
 * Stores the volume seek value at the volume index of the anti-theft array and saves it, showing
 * the silent icon at 0. AntiTheftReceiver likewise plays no sound at 0 and otherwise sets the
 * alarm stream to that many tenths of its maximum.
 */
package app.main.base.common.core;

import com.prilabex.mobilehelper.ActivityAntiTheft;
import com.prilabex.mobilehelper.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class VolumeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

    private final ActivityAntiTheft activity;

    public VolumeSeekListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        ActivityAntiTheft.getSettingValues(activity)[ActivityAntiTheft.getVolumeIndex(activity)] = String.valueOf(value);
        ActivityAntiTheft.getVolumeImage(activity).setImageResource(value == 0 ? R.drawable.ic_silent : R.drawable.ic_volume_on);
        ActivityAntiTheft.saveSettings(activity);
    }
}

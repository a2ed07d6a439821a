/*
 * Writes the blink-speed seek bar's value into the anti-theft value array at the blink index and
 * saves it; AntiTheftReceiver turns that value into the flash's toggle interval.
 */
package app.main.base.common.core;

import com.prilabex.mobilehelper.ActivityAntiTheft;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BlinkSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

    private final ActivityAntiTheft activity;

    public BlinkSeekListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        ActivityAntiTheft.getSettingValues(activity)[ActivityAntiTheft.getBlinkIndex(activity)] = String.valueOf(value);
        ActivityAntiTheft.saveSettings(activity);
    }
}

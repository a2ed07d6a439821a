/*
 * Keeps the time-out value, its label and the saved settings in step as the seek bar moves. The
 * value goes into the anti-theft array at the time-out index, the label is rewritten, then
 * saveSettings runs.
 */
package app.main.base.common.core;

import com.prilabex.mobilehelper.ActivityAntiTheft;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TimeOutSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

    private final ActivityAntiTheft activity;

    public TimeOutSeekListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        ActivityAntiTheft.getSettingValues(activity)[ActivityAntiTheft.getTimeOutIndex(activity)] = String.valueOf(value);
        // -- Same text as refreshSettings: 5 gives "05s"
        ActivityAntiTheft.getTimeOutContent(activity).setText(String.format(Locale.getDefault(), "%02ds", value));
        ActivityAntiTheft.saveSettings(activity);
    }
}

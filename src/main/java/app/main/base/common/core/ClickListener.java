/*
 * Routes every click on the anti-theft screen by view id. The buttons drive the pattern screens
 * through ActivityAntiTheft.mode and the activity's first-pattern and confirming state, which
 * PatternGestureCallback and UnlockRunnable share. The switch rows only flip their switches.
 */
package app.main.base.common.core;

import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;
import com.prilabex.mobilehelper.ActivityAntiTheft;
import com.prilabex.mobilehelper.R;

/**
 * Clicks on the anti-theft screen. A row flips its switch, whose check listener saves the value.
 */
public class ClickListener implements View.OnClickListener {

    private final ActivityAntiTheft activity;

    public ClickListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.btn_cancel:
                // -- Retry once a first pattern is drawn; otherwise leave pattern creation
                if(ActivityAntiTheft.getFirstPattern(activity) != null) {
                    activity.resetPatternLock();
                } else if(ActivityAntiTheft.mode == 3) {
                    // Mode 3 is the change-pattern flow set up below, so cancelling it returns to
                    // the settings instead of leaving the screen.
                    showSettings();
                } else {
                    activity.onBackPressed();
                }
                break;
            case R.id.btn_confirm:
                // PatternGestureCallback sets patternConfirmed only when the second pattern
                // matches the first, so confirm does nothing before that.
                if(activity.patternConfirmed) {
                    // The first pattern is saved; by now it equals the second.
                    ActivityAntiTheft.getSettings(activity).putString("COLUMN_ANTI_THEFT_PATTERN",
                            ActivityAntiTheft.getFirstPattern(activity));
                    showSettings();
                }
                break;
            case R.id.btn_anti_theft_on_off:
                flip(ActivityAntiTheft.getAntiTheftSwitch(activity));
                break;
            case R.id.ll_vibrate:
                flip(ActivityAntiTheft.getVibrateSwitch(activity));
                break;
            case R.id.btn_flash_alert:
                flip(ActivityAntiTheft.getFlashAlertSwitch(activity));
                break;
            case R.id.btn_fingerprint_unlock:
                flip(ActivityAntiTheft.getFingerprintUnlockSwitch(activity));
                break;
            case R.id.ll_change_pass:
            case R.id.btn_pattern_lock_view:
                // -- Change pattern: the current one first
                ActivityAntiTheft.mode = 3;
                ActivityAntiTheft.setConfirmingPattern(activity, true);
                activity.resetPatternLock();
                // Cancel and retry stay hidden until the current pattern is confirmed;
                // UnlockRunnable shows them again.
                ActivityAntiTheft.getCancelRetryLayout(activity).setVisibility(View.INVISIBLE);
                ActivityAntiTheft.getSettingScrollView(activity).setVisibility(View.GONE);
                ActivityAntiTheft.getPassLayout(activity).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_alerts_one_time:
            case R.id.btn_alerts_always:
                // Both alert buttons share this case; the saved flag is true only for the always
                // button.
                ActivityAntiTheft.getSettings(activity).putBoolean("COLUMN_ANTI_THEFT_ALWAYS",
                        v.getId() == R.id.btn_alerts_always);
                activity.updateAlertButtons();
                break;
        }
    }

    private void flip(SwitchButton switchButton) {
        switchButton.setChecked(!switchButton.isChecked());
    }

    private void showSettings() {
        activity.resetPatternLock();
        ActivityAntiTheft.getPassLayout(activity).setVisibility(View.GONE);
        ActivityAntiTheft.getSettingScrollView(activity).setVisibility(View.VISIBLE);
    }
}

/*
 * Both PatternGestureCallback and FingerprintCallback post this on the pattern view, so either
 * proof lands here. ActivityAntiTheft.mode is checked before the confirming flag, so in mode 0 a
 * pending change is ignored. Clearing the confirming flag makes PatternGestureCallback treat the
 * next drawing as the new pattern's first, and cancel and retry reappear for it.
 */
package app.main.base.common.core;

import android.view.View;

import com.prilabex.mobilehelper.ActivityAntiTheft;

/**
 * Runs once the right pattern or finger is given: mode 0 stops the alarm and leaves, confirming
 * the current pattern goes on to a new one, and otherwise the settings show.
 */
public class UnlockRunnable implements Runnable {

    private final ActivityAntiTheft activity;

    public UnlockRunnable(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(ActivityAntiTheft.mode == 0) {
            ActivityAntiTheft.callExitAntiTheft(activity);
        } else if(ActivityAntiTheft.isConfirmingPattern(activity)) {
            ActivityAntiTheft.setConfirmingPattern(activity, false);
            activity.resetPatternLock();
            ActivityAntiTheft.getCancelRetryLayout(activity).setVisibility(View.VISIBLE);
        } else {
            ActivityAntiTheft.getPatternLockView(activity).setPatternState(true, true, true, 0L);
            ActivityAntiTheft.getPassLayout(activity).setVisibility(View.GONE);
            ActivityAntiTheft.getSettingScrollView(activity).setVisibility(View.VISIBLE);
        }
    }
}

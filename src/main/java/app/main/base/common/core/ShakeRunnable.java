/*
 * PatternGestureCallback posts this on the pattern view whenever a drawing is refused. The message
 * comes from the same isUnlocking test and patternValid flag that caused the refusal, and the
 * stored current pattern is cleared afterwards.
 */
package app.main.base.common.core;

import com.prilabex.mobilehelper.ActivityAntiTheft;
import com.prilabex.mobilehelper.R;
import com.prilabex.mobilehelper.view.PatternsLockView;

/**
 * Refuses the pattern just drawn: shakes the pattern view, says why and clears it.
 */
public class ShakeRunnable implements Runnable {

    private final ActivityAntiTheft activity;

    public ShakeRunnable(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean unlocking = PatternGestureCallback.isUnlocking(activity);
        // Unlocking always gives the wrong-pattern text; when creating, a too-short drawing is
        // reported before a mismatch.
        int reason = unlocking ? R.string.wrong_pattern
                : !activity.patternValid ? R.string.pattern_too_short : R.string.pattern_mismatch;
        ActivityAntiTheft.getCreateNoticeText(activity).setText(reason);

        PatternsLockView patternLockView = ActivityAntiTheft.getPatternLockView(activity);
        patternLockView.showError();
        patternLockView.startAnimation(ActivityAntiTheft.getShakeAnimation(activity));
        // The three flags follow the unlocking state and apply after 500 ms.
        patternLockView.setPatternState(unlocking, unlocking, unlocking, 500L);
        ActivityAntiTheft.setCurrentPattern(activity, null);
    }
}

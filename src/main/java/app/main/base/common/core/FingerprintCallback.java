/*
 * Maps FingerprintHelper's three outcomes onto the anti-theft screen. Success posts, on the
 * pattern view, the same unlock runnable that the pattern path uses, so it runs on the UI thread
 * after the current event. An error marks fingerprint as suspended before showing pattern input.
 */
package app.main.base.common.core;

import com.prilabex.mobilehelper.ActivityAntiTheft;

import app.main.base.common.core.fingerprint.FingerprintHelper;

/**
 * A recognised finger unlocks as the right pattern does; an unknown one shakes the prompt; an
 * error falls back to the pattern.
 */
public class FingerprintCallback implements FingerprintHelper.Callback {

    private final ActivityAntiTheft activity;

    public FingerprintCallback(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticated() {
        ActivityAntiTheft.getPatternLockView(activity).post(ActivityAntiTheft.getUnlockRunnable(activity));
    }

    @Override
    public void onFailed() {
        ActivityAntiTheft.getFingerprintView(activity).startAnimation(ActivityAntiTheft.getShakeAnimation(activity));
    }

    @Override
    public void onError() {
        ActivityAntiTheft.setFingerprintSuspended(activity, true);
        ActivityAntiTheft.showPatternInput(activity);
    }
}

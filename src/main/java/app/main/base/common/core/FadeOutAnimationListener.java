/*
 * Serves as the listener on the fingerprint prompt's fade-out. When the fade ends it cancels the
 * fingerprint animation and sets the prompt to GONE, so it no longer takes space in the layout.
 * Start and repeat events are ignored.
 */
package app.main.base.common.core;

import android.view.View;
import android.view.animation.Animation;

import com.prilabex.mobilehelper.ActivityAntiTheft;

/**
 * Ends the fingerprint prompt once it has faded out.
 */
public class FadeOutAnimationListener implements Animation.AnimationListener {

    private final ActivityAntiTheft activity;

    public FadeOutAnimationListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ActivityAntiTheft.getFingerprintAnimation(activity).cancelAnimation();
        ActivityAntiTheft.getFingerprintView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Only the animation's end acts; start and repeat are no-ops. The input layout becomes visible,
 * and the create-new text changes to the draw-unlock-pattern string, only after the growth has
 * finished, not when it starts.
 */
package app.main.base.common.core;

import android.view.View;
import android.view.animation.Animation;

import com.prilabex.mobilehelper.ActivityAntiTheft;
import com.prilabex.mobilehelper.R;

/**
 * Leaves the pattern input shown and asking for the pattern once it has grown in.
 */
public class GrowAnimationListener implements Animation.AnimationListener {

    private final ActivityAntiTheft activity;

    public GrowAnimationListener(ActivityAntiTheft activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ActivityAntiTheft.getPassInputLayout(activity).setVisibility(View.VISIBLE);
        ActivityAntiTheft.getCreateNewText(activity).setText(R.string.draw_unlock_pattern);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

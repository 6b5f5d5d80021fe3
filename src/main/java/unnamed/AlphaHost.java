package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Two drawable layers of one view that fade together.
 */
public final class AlphaHost {
    public final Drawable primaryLayer;
    public final Drawable secondaryLayer;
    public final View rootView;

    public AlphaHost(Drawable primaryLayer, Drawable secondaryLayer, View rootView) {
        this.primaryLayer = primaryLayer;
        this.secondaryLayer = secondaryLayer;
        this.rootView = rootView;
    }

    // Fractions from 0 to 1; the listener turns them into alpha values and redraws the view.
    public ValueAnimator fade(float from, float to, long durationMs) {
        // From may be larger than to, which runs the fade in reverse.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new AlphaAnimatorListener(this));
        // Started before it is returned, so the caller gets a running animator it can cancel.
        animator.start();
        return animator;
    }
}

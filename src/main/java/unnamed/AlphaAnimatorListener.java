/*
 * Mirrors each frame of a running ValueAnimator onto the host's two layers as one shared alpha,
 * then invalidates the root view so the change is drawn.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AlphaHost alphaHost;

    public AlphaAnimatorListener(AlphaHost host) {
        alphaHost = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast truncates, so an animated value of 0.5 gives 127, not 128.
        int alpha = (int) ((float) animation.getAnimatedValue() * 255.0F);
        alphaHost.primaryLayer.setAlpha(alpha);
        alphaHost.secondaryLayer.setAlpha(alpha);
        alphaHost.rootView.invalidate();
    }
}

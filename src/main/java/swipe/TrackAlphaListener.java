package swipe;

import android.animation.ValueAnimator;

import de.oblelix.android.ptancore.widgets.SwipeButton;

/** Sets the alpha of the swipe button's track to the animated value while it fades after a swipe. */
public final class TrackAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeButton btn;

    public TrackAlphaListener(SwipeButton btn) {
        this.btn = btn;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        btn.trackBackground.setAlpha((int) animation.getAnimatedValue());
    }
}

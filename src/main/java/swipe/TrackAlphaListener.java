package swipe;

import android.animation.ValueAnimator;

import de.oblelix.android.ptancore.widgets.SwipeButton;

/** Sets the alpha of the swipe button's track to the animated value while it fades after a swipe. */
public final class TrackAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeButton button;

    public TrackAlphaListener(SwipeButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, e.g. from ValueAnimator.ofInt; a Float value
        // fails this cast.
        button.trackBackground.setAlpha((int) animation.getAnimatedValue());
    }
}

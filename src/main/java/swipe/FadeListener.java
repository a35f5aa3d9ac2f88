package swipe;

import android.animation.ValueAnimator;

import de.oblelix.android.ptancore.widgets.SwipeButton;

/** Sets the swipe button's alpha to the animated value while it fades after a swipe. */
public final class FadeListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeButton button;

    public FadeListener(SwipeButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, e.g. from ValueAnimator.ofFloat; an Integer
        // value fails this cast.
        button.setAlpha((float) animation.getAnimatedValue());
    }
}

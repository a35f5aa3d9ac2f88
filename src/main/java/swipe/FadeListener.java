package swipe;

import android.animation.ValueAnimator;

import de.oblelix.android.ptancore.widgets.SwipeButton;

/** Sets the swipe button's alpha to the animated value while it fades after a swipe. */
public final class FadeListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeButton btn;

    public FadeListener(SwipeButton btn) {
        this.btn = btn;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        btn.setAlpha((float) animation.getAnimatedValue());
    }
}

package app.spinner;

import android.graphics.drawable.Animatable2;

/** The callback on the swipe button's spinner, which repeats by itself, so it has nothing to do. */
public final class SpinnerAnimationCallback extends Animatable2.AnimationCallback {
}

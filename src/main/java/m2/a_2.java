/*
 * Copies each animated float into field j of the state of the behavior's drawable a.i, then sets f
 * and invalidates it; nothing happens when a.i is null or j already equals the value.
 */
package m2;

import android.animation.ValueAnimator;

import b3.f_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class a_2 implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior a;

    public a_2(final BottomSheetBehavior behavior) {
        this.a = behavior;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        final float value = (float) animator.getAnimatedValue();
        final f_2 background = a.i;
        if (background != null) {
            final f_2.b_2 state = background.b;
            if (state.j != value) {
                state.j = value;
                background.f = true;
                background.invalidateSelf();
            }
        }
    }

}

/*
 * Binds a BottomSheetBehavior to one int so that a(View) calls z with it and returns true,
 * ignoring the view.
 */
package m2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import y.d_2;

public final class c_2 implements d_2 {

    public final BottomSheetBehavior b;
    public final int a;

    public c_2(final BottomSheetBehavior behavior, final int state) {
        this.b = behavior;
        this.a = state;
    }

    @Override
    public final boolean a(final View v) {
        b.z(a);
        return true;
    }

}

/*
 * Keeps a BottomSheetBehavior for the m_2.a_2 interface and declares no methods itself.
 */
package m2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import w2.m_2;

public final class b_2 implements m_2.a_2 {

    public final BottomSheetBehavior a;

    public b_2(final BottomSheetBehavior behavior) {
        this.a = behavior;
    }

}

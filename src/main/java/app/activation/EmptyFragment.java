package app.activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lock.LockTimestamps;

import de.oblelix.android.R;

/**
 * Fragment with an empty layout.
 */
public final class EmptyFragment extends androidx.fragment.app.e_2 {

    /**
     * Called to instantiate a view hierarchy associated with the fragment.
     * @param inflater to instantiate views in the layout.
     * @param container for views.
     * @return inflated view.
     */
    @Override
    public View D(LayoutInflater inflater, ViewGroup container) {
        // Not attached to container here; the fragment host attaches the returned view.
        return inflater.inflate(R.layout.empty_layout, container, false);
    }

    /**
     * Called to do initial creation of the fragment.
     * @param savedInstanceState of fragment's previous state.
     */
    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        m();
        // The title is cleared to an empty string.
        LockTimestamps.setTitle(m(), "");
        // No transaction is made while r is null.
        if (r != null) {
            final androidx.fragment.app.a_2 fragmentTransaction =
                    new androidx.fragment.app.a_2(r);
            fragmentTransaction.c(this);
            fragmentTransaction.g();
        }
    }
}

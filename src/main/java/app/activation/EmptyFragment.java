package app.activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import util.LockTimestamps;

import de.oblelix.android.R;

/**
 * Fragment with an empty layout.
 */
public final class EmptyFragment extends androidx.fragment.app.Fragment {

    /**
     * Called to instantiate a view hierarchy associated with the fragment.
     * @param inflater to instantiate views in the layout.
     * @param container for views.
     * @return inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment host attaches the returned view.
        return inflater.inflate(R.layout.empty_layout, container, false);
    }

    /**
     * Called to do initial creation of the fragment.
     * @param savedInstanceState of fragment's previous state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        // The title is cleared to an empty string.
        LockTimestamps.setTitle(getActivity(), "");
        // No transaction is made while the fragment manager is null.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
    }
}

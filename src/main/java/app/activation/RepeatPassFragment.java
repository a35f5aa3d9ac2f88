/*
 * Shows the repeat-pass layout and wires its button to RepeatPassClickListener, which holds the
 * logic. onCreate sets the activity title through LockTimestamps and marks this fragment as the
 * primary navigation fragment.
 */
package app.activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import util.LockTimestamps;

import de.oblelix.android.R;

public final class RepeatPassFragment extends Fragment {
    public static final int requestCode = 0;

    @Override
    public final void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        LockTimestamps.setTitle(getActivity(), "");
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets this succeed after state was saved, at the cost of the
            // change being lost if the activity is later restored.
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        final View view = inflater.inflate(R.layout.repeat_pass_request, container, false);

        final Button button = view.findViewById(R.id.button_repeat);
        button.setOnClickListener(new RepeatPassClickListener(this));

        return view;
    }
}

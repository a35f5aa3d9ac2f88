/*
 * Generates the app key from a password handed in through the fragment arguments, then moves on.
 * onCreate starts a KeyGenerationTask with the char array stored under PASS and the activity as
 * context, and the task's outcome comes back as EventBus events. On success the pass mode is set
 * to 2 and navigation goes to GET_DEVICE_STATE. On failure the progress bar is hidden and a
 * failure text shown, while the start event is received and ignored.
 */
package app.activation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.LockTimestamps;
import app.config.PassConfig;
import app.activation2.DeviceManagerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import events.AppKeyGenerationDoneEvent;
import events.AppKeyGenerationFailedEvent;
import events.AppKeyGenerationStartEvent;
import app.keystore.KeyGenerationTask;
import app.navigation.FragmentNavigator;

import de.oblelix.android.R;

public final class KeyGenerationFragment extends Fragment {
    public TextView progressText;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (getFragmentManager() != null) {
            // Makes this fragment the primary navigation fragment; commitAllowingStateLoss permits
            // the commit even after state has been saved.
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
        LockTimestamps.setTitle(getActivity(), getContext().getString(R.string.app_name));
        DeviceManagerFactory.createDeviceManager();
        // Precondition: getArguments() is non-null and holds the password as a char array under
        // PASS.
        KeyGenerationTask appKeyGenerationTask = new KeyGenerationTask(getArguments().getCharArray("PASS"));
        final Context context = getActivity();
        // Generation starts in onCreate, and events are received from here until onDestroy, so a
        // result posted before onStart or while stopped still leads on.
        EventBus.getDefault().register(this);
        // Runs only after registration, so no result the task posts can be missed by this
        // fragment.
        appKeyGenerationTask.execute(new Context[]{context});
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        // Tells the host that this fragment takes part in building the options menu.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.progress_layout, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        progressText.setText(getString(R.string.key_generation));
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAppKeyGenerationDone(AppKeyGenerationDoneEvent appKeyGenerationDoneEvent) {
        // Pass mode 2 is stored before navigating, so the next screen already sees the new mode.
        PassConfig.setPassMode(2, getContext());
        FragmentNavigator.navigate(getFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
    }

    @Subscribe
    public void onAppKeyGenerationFailed(AppKeyGenerationFailedEvent appKeyGenerationFailedEvent) {
        // progressBar and progressText are assigned in onCreateView, so this handler relies on the
        // view having been created.
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setText("KeyGeneration failed");
    }

    @Subscribe
    public void onAppKeyGenerationStart(AppKeyGenerationStartEvent appKeyGenerationStartEvent) {
        // nothing to do here
    }
}

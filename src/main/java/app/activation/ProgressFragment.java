package app.activation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.MessageDialogFragment;
import app.dialog.MessageDialogFragment.MessageCallback;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.RefreshMenuHelper;
import app.activation2.SettingsStore;
import app.events.HideProgressEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import util.LockTimestamps;
import app.status.StatusNew;

import de.oblelix.android.R;

import org.json.JSONObject;

/**
 * Shows a progress indicator while device data is loaded.
 */
public final class ProgressFragment extends androidx.fragment.app.Fragment
        implements MessageCallback {

    /**
     * Progress bar.
     */
    public ProgressBar progressBar;

    /**
     * Progress spinner menu.
     */
    public Menu optionsMenu;

    public ProgressFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called to do initial creation of the fragment; enables the options menu.
     * @param savedInstanceState of fragment's previous state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity();
        setRetainInstance(true);
    }

    /**
     * Inflate options menu associated with the fragment.
     * @param menu to populate view.
     * @param menuInflater used to inflate menu.
     */
    @Override
    public void onCreateOptionsMenu(
            Menu menu,
            MenuInflater menuInflater
    ) {
        // Inflating appends items, so the menu is cleared first to keep repeated calls from
        // stacking them.
        menu.clear();
        menuInflater.inflate(R.menu.menu_pptan, menu);
        // Stored before loadData, which passes it to the refresh animation.
        optionsMenu = menu;

        // Display refresh animation and load data.
        loadData();
    }

    /**
     * Create a new view hierarchy to be used to display the fragment.
     *
     * @param inflater for the views inside the fragment.
     * @param container parent view which the new view is attached to.
     * @return new view that is the root view of the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Display menu refresh spinner.
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.progress_layout,
                container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        // Show and initialize progress text.
        final TextView tv = view.findViewById(R.id.progress_text);
        String progressText = getString(R.string.getting_tan);
        tv.setText(progressText);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LockTimestamps.setTitle(getActivity(), getString(R.string.getting_tan));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop(). onHideProgress only receives events posted
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called immediately after the view was created.
     *
     * @param view for the views inside the fragment.
     * @param savedInstanceState of fragment's previous state.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Load data if a network is available.
     *
     * Two cases exist:
     * + Network available: show the refresh animation and request device state
     *   and tokens, or start the device task when both tokens are stored.
     * + No network: hide the progress bar and show a dialog offering to try again.
     */
    public final void loadData() {
        // Each call starts a load, including every menu rebuild and every "try again".
        if (LockTimestamps.isNetworkAvailable(getActivity())) {
            RefreshMenuHelper.showRefreshAnimation(getContext(), optionsMenu);

            DeviceManager deviceManager =
                    DeviceManagerFactory.createDeviceManager();

            SettingsStore settings = SettingsStore.load(
                    getActivity(),
                    deviceManager.storage
            );

            // Both "user-token" and "device-token" must be stored. If either is missing, both
            // requests are posted. Only a stored pair starts the device task directly.
            boolean accessAvailable = true;

            JSONObject settingsJson = settings.json;

            if (!settingsJson.has("user-token") || !settingsJson.has("device-token")) {
                accessAvailable = false;
            }
            if (!accessAvailable) {
                EventBus.getDefault().post(new HideProgressEvent());
                EventBus.getDefault().post(new StatusNew());
            } else {
                deviceManager.startTask(getActivity(), 2);
            }
        } else {
            // Show `Try again` button.
            progressBar.setVisibility(View.INVISIBLE);

            // There is no network connection.
            final androidx.fragment.app.DialogFragment alertSheet =
                    MessageDialogFragment.newInstance(
                            getString(R.string.no_network_title),
                            getString(R.string.activate_network),
                            getString(R.string.try_again)
                    );

            // While the fragment manager is null no dialog appears, and the hidden progress bar
            // has no retry attached.
            if (getFragmentManager() != null) {
                alertSheet.show(getFragmentManager(), "init-dialog");
            }
        }
    }

    /**
     * Dialog was cancelled: close the activity.
     */
    @Override
    public void onCancel() {
        // The activity may already be gone, and then nothing is finished.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Try again: show progress and reload.
     */
    @Override
    public void onConfirm() {
        // The no-network path hid the bar, so it is shown again. loadData may bring the dialog
        // back.
        progressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Called when a HideProgressEvent is posted; stops the refresh
     * animation and hides the progress bar.
     *
     * @param event posted event.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onHideProgress(final HideProgressEvent event) {
        // optionsMenu stays null until the menu is built, and the event may arrive earlier. The
        // action view is cleared only while present, so repeated events change nothing more.
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);
            if (refreshItem.getActionView() != null) {
                // Remove the animation.
                refreshItem.getActionView().clearAnimation();
                refreshItem.setActionView(null);
            }
        }

        // Hide progress bar.
        progressBar.setVisibility(View.INVISIBLE);
    }
}

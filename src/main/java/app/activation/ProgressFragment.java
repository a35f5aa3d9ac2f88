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
import app.device.DeviceStateRequest;
import app.events.EventDispatcher;
import app.events.OnEvent;
import app.lock.LockTimestamps;
import app.token.TokenRequest;

import de.oblelix.android.R;

import org.json.JSONObject;

/**
 * Shows a progress indicator while device data is loaded.
 */
public final class ProgressFragment extends androidx.fragment.app.e_2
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
    public void A(Context context) {
        super.A(context);
    }

    /**
     * Called to do initial creation of the fragment; enables the options menu.
     * @param savedInstanceState of fragment's previous state.
     */
    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        Z(true);
        m();
        c0();
    }

    /**
     * Inflate options menu associated with the fragment.
     * @param menu to populate view.
     * @param menuInflater used to inflate menu.
     */
    @Override
    public void C(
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
    public View D(LayoutInflater inflater, ViewGroup container)
    {
        // Display menu refresh spinner.
        Z(true);

        final View view = inflater.inflate(R.layout.progress_layout,
                container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        // Show and initialize progress text.
        final TextView tv = view.findViewById(R.id.progress_text);
        String progressText = w(R.string.getting_tan);
        tv.setText(progressText);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void L() {
        super.L();
        LockTimestamps.setTitle(m(), w(R.string.getting_tan));
    }

    @Override
    public void N() {
        super.N();
        // Paired with unregister in O(). onDeviceStateAvailable only receives events posted
        // between the two calls.
        EventDispatcher.getDefault().register(this);
    }

    @Override
    public void O() {
        super.O();
        EventDispatcher.getDefault().unregister(this);
    }

    /**
     * Called immediately after the view was created.
     *
     * @param view for the views inside the fragment.
     * @param savedInstanceState of fragment's previous state.
     */
    @Override
    public void P(final View view, Bundle savedInstanceState)
    {
        super.P(view, savedInstanceState);
        Z(true);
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
        if (LockTimestamps.isNetworkAvailable(m())) {
            RefreshMenuHelper.showRefreshAnimation(u(), optionsMenu);

            DeviceManager deviceManager =
                    DeviceManagerFactory.createDeviceManager();

            SettingsStore settings = SettingsStore.load(
                    m(),
                    deviceManager.storage
            );

            // Both "user-token" and "device-token" must be stored. If either is missing, both
            // requests are posted. Only a stored pair starts the device task directly.
            boolean accessAvailable = true;

            JSONObject accessToken = settings.json;

            if (!accessToken.has("user-token") || !accessToken.has("device-token")) {
                accessAvailable = false;
            }
            if (!accessAvailable) {
                EventDispatcher.getDefault().post(new DeviceStateRequest());
                EventDispatcher.getDefault().post(new TokenRequest());
            } else {
                deviceManager.startTask(m(), 2);
            }
        } else {
            // Show `Try again` button.
            progressBar.setVisibility(View.INVISIBLE);

            // There is no network connection.
            final androidx.fragment.app.c_2 alertSheet =
                    MessageDialogFragment.newInstance(
                            w(R.string.no_network_title),
                            w(R.string.activate_network),
                            w(R.string.try_again)
                    );

            // While r is null no dialog appears, and the hidden progress bar has no retry
            // attached.
            if (r != null) {
                alertSheet.g0(r, "init-dialog");
            }
        }
    }

    /**
     * Dialog was cancelled: close the activity.
     */
    @Override
    public void onCancel() {
        // The activity may already be gone, and then nothing is finished.
        final Activity activity = m();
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
     * Called when the device state event is posted; stops the refresh
     * animation and hides the progress bar.
     *
     * @param deviceState posted event.
     */
    @OnEvent
    @SuppressWarnings("unused")
    public void onDeviceStateAvailable(final DeviceStateRequest deviceState) {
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

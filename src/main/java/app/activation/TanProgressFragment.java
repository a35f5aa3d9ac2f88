/*
 * Shows a progress screen for getting a TAN and starts the work once the options menu exists.
 * onCreateOptionsMenu stores the menu and calls checkNetworkState. With a network it starts the
 * refresh animation and deviceManager.startTask(context, 3); without one it hides the bar and
 * shows a dialog whose confirm shows the bar and checks again, while cancel finishes the activity.
 * On Android 13 and above, onCreate may request notification permission. While started, the
 * fragment listens for EventCipherStampResponse to end the busy display.
 */
package app.activation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.oblelix.android.R;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.RefreshMenuHelper;
import app.dialog.MessageDialogFragment;
import app.cipherstamp.EventCipherStampResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import util.LockTimestamps;

public final class TanProgressFragment extends Fragment implements MessageDialogFragment.MessageCallback {

    /**
     * Stays null until onCreateOptionsMenu runs, which is why onCipherStampResponse checks it.
     */
    public ProgressBar progressBar;
    public Menu menu;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();

        LockTimestamps.setTitle(activity, getString(R.string.getting_tan));

        // Enable menu
        setHasOptionsMenu(true);
        getActivity();
        // Keeps the instance, and with it the menu and progressBar fields, across configuration
        // changes.
        setRetainInstance(true);

        // Ensure push notification permission on Android 13 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if runtime permission has been granted.
            Context context = getContext();
            if (context != null) {
                // Determine whether a permission has been granted by an user.
                boolean isGranted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                        Manifest.permission.POST_NOTIFICATIONS);
                if (!isGranted) {
                    // Do not request permission for the second time, if an user has denied it already.
                    // A prior denial is read from the host; without a host the request is made
                    // anyway.
                    boolean deniedAlready = shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS);
                    if (!deniedAlready) {
                        // Request permission by an user.
                        String[] permissions = new String[1];
                        permissions[0] = Manifest.permission.POST_NOTIFICATIONS;
                        // Requesting on the fragment routes the result back to this fragment with
                        // the request code given here.
                        requestPermissions(permissions, 125);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested again here as well as in onCreate.
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.progress_layout, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        // Kept local because the text never changes after creation.
        TextView progressText = view.findViewById(R.id.progress_text);
        progressText.setText(getString(R.string.getting_tan));
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so stamp responses are handled only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from piling up when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu_pptan, menu);
        this.menu = menu;
        // Each menu creation runs a fresh check, so two menu rebuilds with a network start the
        // task twice.
        checkNetworkState();
    }

    public final void checkNetworkState() {
        boolean networkAvailable = LockTimestamps.isNetworkAvailable(getActivity());
        if (networkAvailable) {
            RefreshMenuHelper.showRefreshAnimation(getContext(), menu);
            //Start tan modus
            DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            deviceManager.startTask(getContext(), 3);
        } else {
            // Disable progress bar
            progressBar.setVisibility(View.INVISIBLE);
            // The dialog's confirm leads to onConfirm, which retries this check.
            DialogFragment dialog = MessageDialogFragment.newInstance(
                    getString(R.string.no_network_title),
                    getString(R.string.activate_network),
                    getString(R.string.try_again));
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                dialog.show(fm, "init-dialog");
            }
        }
    }

    @Override
    public final void onCancel() {
        // Declining the retry closes the whole activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onConfirm() {
        // Enable progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Shows the bar again before retrying, because the offline path hid it.
        checkNetworkState();
    }

    /**
     * Runs for any posted stamp response while registered (onStart to onStop); it only stops the
     * visible busy state.
     */
    @Subscribe
    public void onCipherStampResponse(EventCipherStampResponse response) {
        // Hide refresh animation
        if (menu != null) {
            // Only a refresh item that still holds an action view is reset, so a second response
            // skips this step.
            MenuItem refresh = menu.findItem(R.id.action_refresh);
            if (refresh.getActionView() != null) {
                refresh.getActionView().clearAnimation();
                refresh.setActionView(null);
            }
        }

        // Disable progress bar
        progressBar.setVisibility(View.INVISIBLE);
    }
}

package app.activation;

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

import androidx.fragment.app.c_2;
import androidx.fragment.app.e_2;
import androidx.fragment.app.j_2;
import androidx.fragment.app.l_2;

import compat.PermissionHelper;
import de.oblelix.android.R;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.RefreshMenuHelper;
import app.dialog.MessageDialogFragment;
import eventbus.EventBus;
import eventbus.Subscribe;
import response.CipherStampResponse;
import util.LockTimestamps;

/**
 * Shows progress while a TAN is fetched; only starts the fetch when a network is available and
 * offers a retry dialog otherwise.
 */
public final class TanProgressFragment extends e_2 implements MessageDialogFragment.MessageCallback {

    public ProgressBar progressBar;
    public Menu menu;

    @Override
    public final void A(Context context) {
        super.A(context);
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        Activity activity = m();

        LockTimestamps.setTitle(activity, w(R.string.getting_tan));

        // Enable menu
        Z(true);
        m();
        c0();

        // Ensure push notification permission on Android 13 and above.
        if (Build.VERSION.SDK_INT >= 33) {
            // Check if runtime permission has been granted.
            Context context = u();
            if (context != null) {
                // Determine whether a permission has been granted by an user.
                boolean isGranted = PackageManager.PERMISSION_GRANTED == PermissionHelper.checkPermission(context,
                        "android.permission.POST_NOTIFICATIONS");
                // The check only runs for a context that is attached; a detached fragment never
                // asks.
                if (!isGranted) {
                    // Do not request permission for the second time, if an user has denied it already.
                    j_2 childFragmentManager = s;
                    // A prior denial is read from the manager in field s; if that manager is null
                    // the request is made anyway.
                    boolean deniedAlready = childFragmentManager != null && childFragmentManager.C(
                            "android.permission.POST_NOTIFICATIONS");
                    if (!deniedAlready) {
                        // Request permission by an user.
                        String[] permissions = new String[1];
                        permissions[0] = "android.permission.POST_NOTIFICATIONS";
                        // Request code 125 is what a permission result callback would have to
                        // match.
                        V(125, permissions);
                    }
                }
            }
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        Z(true);
        final View view = inflater.inflate(R.layout.progress_layout, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        TextView progressText = view.findViewById(R.id.progress_text);
        progressText.setText(w(R.string.getting_tan));
        return view;
    }

    @Override
    public final void P(View view, Bundle savedInstanceState) {
    }

    @Override
    public final void I() {
        E = true;
    }

    @Override
    public final void L() {
        E = true;
    }

    @Override
    public final void N() {
        E = true;
        EventBus.b().j(this);
    }

    @Override
    public final void O() {
        E = true;
        EventBus.b().l(this);
    }

    @Override
    public final void C(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_pptan, menu);
        this.menu = menu;
        // The fetch starts from menu creation because the refresh animation needs this menu;
        // without a menu there is nothing to animate.
        checkNetworkState();
    }

    /**
     * Called again from onConfirm, so each retry starts a fresh task with mode 3 on a newly
     * created device manager.
     */
    public final void checkNetworkState() {
        boolean net = LockTimestamps.isNetworkAvailable(m());
        if (net) {
            RefreshMenuHelper.showRefreshAnimation(u(), menu);
            //Start tan modus
            DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            deviceManager.startTask(u(), 3);
        } else {
            // Disable progress bar
            progressBar.setVisibility(View.INVISIBLE);
            c_2 dialog = MessageDialogFragment.newInstance(
                    w(R.string.no_network_title),
                    w(R.string.activate_network),
                    w(R.string.try_again));
            l_2 fm = this.r;
            // Without a fragment manager the dialog is skipped and the user gets no retry prompt.
            if (fm != null) {
                dialog.g0(fm, "init-dialog");
            }
        }
    }

    @Override
    public final void onCancel() {
        Activity activity = m();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onConfirm() {
        // Enable progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Retries the whole network check, which can show the dialog again if still offline.
        checkNetworkState();
    }

    /**
     * Runs for any posted stamp response while registered between N and O; it only stops the
     * visible busy state.
     */
    @Subscribe
    public void onCipherStampResponse(CipherStampResponse response) {
        // Hide refresh animation
        if (menu != null) {
            MenuItem refresh = menu.findItem(R.id.action_refresh);
            // Clearing the action view ends the refresh animation started in checkNetworkState.
            if (refresh.getActionView() != null) {
                refresh.getActionView().clearAnimation();
                refresh.setActionView(null);
            }
        }

        // Disable progress bar
        progressBar.setVisibility(View.INVISIBLE);
    }
}

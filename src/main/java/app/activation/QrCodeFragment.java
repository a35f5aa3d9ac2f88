/*
 * Shows the device-initialisation screen, whose QR button is wired to CameraClickListener, and
 * handles the camera permission result that listener requests. A grant posts a QrScanRequestEvent.
 * A denial shows either an explanatory message or, once the system will no longer ask, a yes/no
 * prompt. As that prompt's PromptCallback, onFirst opens this app's system settings page, onSecond
 * shows a long toast and onThird does nothing.
 */
package app.activation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import util.LockTimestamps;
import app.dialog.MessageDialogFragment;
import app.dialog.PromptDialogFragment;
import org.greenrobot.eventbus.EventBus;
import events.QrScanRequestEvent;
import app.navigation.FragmentNavigator;

import de.oblelix.android.R;

public final class QrCodeFragment extends Fragment implements PromptDialogFragment.PromptCallback {
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
        LockTimestamps.setTitle(getActivity(), getString(R.string.device_init));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.device_init_layout, container, false);
        Button qrButton = view.findViewById(R.id.qr_button);
        // Starts enabled; CameraClickListener disables it only for the length of each click.
        qrButton.setEnabled(true);
        qrButton.setOnClickListener(new CameraClickListener(this, qrButton));
        return view;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty result arrays when the request is interrupted, and such results
        // are ignored.
        if (grantResults.length != 0) {
            switch (requestCode) {
                // 10 is the code CameraClickListener passes to requestPermissions; any other code
                // is ignored.
                case 10:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventBus.getDefault().post(new QrScanRequestEvent());
                    }
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        String appName = LockTimestamps.getUserName(getContext());
                        FragmentManager fm = getFragmentManager();
                        // Without a fragment manager neither dialog can be shown, so the denial
                        // ends here silently.
                        if (fm == null) {
                            return;
                        }
                        boolean rationale;
                        // After a denial this is true unless the user chose not to be asked again.
                        // In that case a new request shows nothing, hence the prompt pointing to
                        // settings.
                        rationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                        if (rationale) {
                            MessageDialogFragment.newInstance
                                            (
                                                    getString(R.string.attention),
                                                    getResources().getString(R.string.camera_auth_usage_info, appName),
                                                    getString(R.string.ok_button)
                                            )
                                    .show(fm, "CAM_USAGE_INFO");
                        } else {
                            PromptDialogFragment promptDialog = new PromptDialogFragment();
                            // Records QR_CODE as the screen the prompt reports back to;
                            // setRetainInstance keeps the dialog fragment across configuration
                            // changes.
                            promptDialog.callbackScreen = FragmentNavigator.Screen.QR_CODE;
                            promptDialog.title = getString(R.string.attention);
                            promptDialog.message = getResources().getString(R.string.camera_auth_usage_denied_warning, appName);
                            promptDialog.positiveText = getString(R.string.yes);
                            promptDialog.negativeText = getString(R.string.no);
                            promptDialog.setRetainInstance(true);
                            promptDialog.show(fm, "CAM_USAGE_DENIED_WARNING");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onFirst() {
        // re-directing to app-info screen of settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with this app's package name selects its details page in the system
        // settings; the result comes back under request code 101.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    @Override
    public final void onSecond() {
        // warn user the hard way
        final Toast customToast = Toast.makeText(getContext(), getResources().getString(R.string.camera_auth_denied, LockTimestamps.getUserName(getContext())), Toast.LENGTH_LONG);
        customToast.show();
    }

    @Override
    public final void onThird() {
    }
}

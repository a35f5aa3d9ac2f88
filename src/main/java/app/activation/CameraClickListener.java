/*
 * Handles the QR button. When the device has a camera and CAMERA permission is granted, it posts a
 * QrScanRequestEvent. When permission is missing, it requests it with request code 10, which
 * QrCodeFragment.onRequestPermissionsResult handles. On a device without a camera it shows a
 * toast.
 */
package app.activation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import events.QrScanRequestEvent;

public final class CameraClickListener implements View.OnClickListener {
    public final QrCodeFragment fragment;
    public final Button button;

    public CameraClickListener(QrCodeFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        button.setEnabled(false);
        if (fragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            int cameraPermission = fragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                EventBus.getDefault().post(new QrScanRequestEvent());
            }
        } else {
            Toast.makeText(fragment.getContext(), "Camera Unavailable", Toast.LENGTH_SHORT).show();
        }
        // The button is disabled only while this method runs; it is re-enabled before returning,
        // including right after the permission request starts.
        button.setEnabled(true);
    }
}

package de.oblelix.android.ptancore.camera;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import de.oblelix.android.R;

import java.util.Collections;
import java.util.List;

import y6.a_2;

public class ZxingActivity extends Activity implements a_2.b_2 {

    public static final int DEFAULT_REQUEST_CODE = 0;
    static final String CAMERA_ID = "CAMERA_ID";
    private final int DEFAULT_CAMERA_ID = -1;
    /**
     * cameraId is final and only the constructor assigns it. Every instance therefore passes -1 to
     * scannerView.c in onResume.
     */
    public final int cameraId;
    public a_2 scannerView;
    public Snackbar snackbar;

    public ZxingActivity() {
        this.cameraId = DEFAULT_CAMERA_ID;
    }

    public final void showSnackbar(String message) {
        if (snackbar != null && snackbar.g()) {
            return;
        }
        snackbar = Snackbar.h(findViewById(android.R.id.content), message);
        TextView txtv = (TextView) (snackbar.c.findViewById(R.id.snackbar_text));
        txtv.setGravity(1);
        txtv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        snackbar.i();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        this.scannerView = new a_2(this);
        setContentView(scannerView);

        // Programmatically initialize the scanner view

        scannerView.setLaserEnabled(false);
        final List<k4.a_2> formats = Collections.singletonList(k4.a_2.QR_CODE);
        scannerView.setFormats(formats);
        scannerView.setBorderColor(getResources().getColor(R.color.colorAccent));
    }


    @Override
    public final void onPause() {
        super.onPause();
        scannerView.d();
        // A dialog fragment tagged "scan_results" is dismissed when pausing. If none exists,
        // nothing happens.
        DialogFragment prev = (DialogFragment) this.getFragmentManager().findFragmentByTag("scan_results");
        if (prev != null) {
            prev.dismiss();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // The handler is set before c(cameraId) so results from the restarted scanner reach this
        // activity.
        scannerView.setResultHandler(this);
        scannerView.c(cameraId);

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value saved is always the constructor's -1.
        outState.putInt(CAMERA_ID, cameraId);
    }

}

package de.oblelix.android.ptancore.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import barcode.BarcodeGraphic;
import barcode.BarcodeTracker;
import barcode.BarcodeTrackerFactory;

import util.LockTimestamps;

import com.google.android.gms.internal.vision.a3_2;
import com.google.android.gms.internal.vision.e4_2;
import com.google.android.material.snackbar.Snackbar;

import d1.d_2;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.camera.vision.ui.CameraSourcePreview;
import de.oblelix.android.ptancore.camera.vision.ui.GraphicOverlay;

import f2.e_2;

import java.io.IOException;

import overlay.OverlayView;

public final class PlayServiceActivity extends BaseActivity
        implements BarcodeTracker.Listener {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public f2.a_2 cameraSource;
    public CameraSourcePreview cameraSourcePreview;
    public GraphicOverlay<BarcodeGraphic> graphicOverlay;

    public Snackbar snackbar;

    /**
     * While the current snackbar's g() reports true, the new message is dropped rather than
     * replacing it.
     */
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
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_service_layout);
        LockTimestamps.setTitle(this, getString(R.string.scan_qr_code));
        cameraSourcePreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);

        Context context = this;
        addContentView(new OverlayView(context),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
    }


    /**
     * The preview's reference is the one released, and it is cleared so that a second pass does
     * not call a() again.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (cameraSourcePreview != null) {
            f2.a_2 source = cameraSourcePreview.cameraSource;
            if (source != null) {
                source.a();
                cameraSourcePreview.cameraSource = null;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (cameraSourcePreview != null) {
            f2.a_2 source = cameraSourcePreview.cameraSource;
            if (source != null) {
                source.b();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        final Context context = this.getApplicationContext();

        // detector options restricted to the QR code format
        a3_2 detectorOptions = new a3_2();
        detectorOptions.b = 256;
        e4_2 nativeDetector = new e4_2(context, detectorOptions);
        g2.b_2 barcodeDetector = new g2.b_2(nativeDetector);

        BarcodeTrackerFactory barcodeFactory =
                new BarcodeTrackerFactory(graphicOverlay, this, context.getColor(R.color.colorAccent));
        e_2 processor = new e_2<>();
        processor.a = barcodeFactory;

        // replace the detector's processor and release the previous one
        synchronized (barcodeDetector.a) {
            f2.b_2.b_3<g2.a_2> previousProcessor = barcodeDetector.b;
            if (previousProcessor != null) {
                ((e_2) previousProcessor).b();
            }
            barcodeDetector.b = processor;
        }

        // the native detector is not available
        if (barcodeDetector.c.c() == null) {

            // Registering a null receiver returns the current sticky broadcast without
            // subscribing. The result is non-null only while the storage-low broadcast is still
            // sticky.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            boolean hasLowStorage = this.registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, "low storrage", Toast.LENGTH_LONG).show();
            }
        }

        Context sourceContext = getApplicationContext();
        f2.a_2 source = new f2.a_2();
        // The check runs before any field is set, so a missing context leaves no half-configured
        // source.
        if (sourceContext == null) {
            throw new IllegalArgumentException("No context supplied.");
        }
        source.a = sourceContext;
        // d is later handed to GraphicOverlay.setCameraInfo as the facing value. 0 matches
        // Camera.CameraInfo.CAMERA_FACING_BACK, which is also the overlay's default.
        source.d = 0;
        source.h = 1600;
        source.i = 1024;
        source.j = true;
        source.g = 15.0F;
        // m is the Runnable that CameraSourcePreview.startIfReady runs on its own thread. It wraps
        // the barcode detector built above.
        source.m = source.new a_3(barcodeDetector);
        cameraSource = source;


        d_2 apiAvailability = d_2.d;
        int code = apiAvailability.d(getApplicationContext());
        // Any nonzero status shows the dialog for that status. The camera is still started
        // afterwards.
        if (code != 0) {
            Dialog dlg = apiAvailability.c(this, code, 9001, null);
            dlg.show();
        }


        if (cameraSource != null) {
            try {
                // If the surface is not ready yet, startRequested stays true. The camera then
                // starts later from surfaceCreated or onLayout.
                cameraSourcePreview.graphicOverlay = graphicOverlay;
                cameraSourcePreview.cameraSource = cameraSource;
                cameraSourcePreview.startRequested = true;
                cameraSourcePreview.startIfReady();
            } catch (IOException e) {
                cameraSource.a();
                cameraSource = null;
            }
        }
    }
}

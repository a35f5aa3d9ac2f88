package de.oblelix.android.ptancore.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import barcode.BarcodeGraphic;
import barcode.BarcodeTracker;
import barcode.BarcodeTrackerFactory;

import util.LockTimestamps;

import app.qr.QrPayload;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.camera.vision.ui.CameraSourcePreview;
import de.oblelix.android.ptancore.camera.vision.ui.GraphicOverlay;

import event.TanUrlEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import overlay.OverlayView;

public final class PlayServiceActivity extends BaseActivity
        implements BarcodeTracker.Listener {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public CameraSource cameraSource;
    public CameraSourcePreview cameraSourcePreview;
    public GraphicOverlay<BarcodeGraphic> graphicOverlay;

    public Snackbar snackbar;

    /**
     * While the current snackbar's isShown() reports true, the new message is dropped rather than
     * replacing it.
     */
    public final void showSnackbar(String message) {
        if (snackbar != null && snackbar.isShown()) {
            return;
        }
        snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView messageView = snackbar.getView().findViewById(R.id.snackbar_text);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.play_service_layout);
        LockTimestamps.setTitle(this, getString(R.string.scan_qr_code));
        cameraSourcePreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);

        addContentView(new OverlayView(this),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
    }


    /**
     * The preview's reference is the one released, and it is cleared so that a second pass does
     * not call release() again.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cameraSourcePreview != null) {
            CameraSource source = cameraSourcePreview.cameraSource;
            if (source != null) {
                source.release();
                cameraSourcePreview.cameraSource = null;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (cameraSourcePreview != null) {
            CameraSource source = cameraSourcePreview.cameraSource;
            if (source != null) {
                source.stop();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        final Context context = this.getApplicationContext();

        // detector restricted to the QR code format
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();

        BarcodeTrackerFactory barcodeFactory =
                new BarcodeTrackerFactory(graphicOverlay, this, context.getColor(R.color.colorAccent));
        MultiProcessor<Barcode> processor = new MultiProcessor.Builder<>(barcodeFactory).build();

        // replace the detector's processor and release the previous one
        barcodeDetector.setProcessor(processor);

        // the native detector is not available
        if (!barcodeDetector.isOperational()) {

            // Registering a null receiver returns the current sticky broadcast without
            // subscribing. The result is non-null only while the storage-low broadcast is still
            // sticky.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            boolean hasLowStorage = this.registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, "low storrage", Toast.LENGTH_LONG).show();
            }
        }

        Context sourceContext = getApplicationContext();
        // The check runs before the source is built, so a missing context leaves no
        // half-configured source.
        if (sourceContext == null) {
            throw new IllegalArgumentException("No context supplied.");
        }
        // The source of the last resume was only stopped at pause; releasing it also releases its
        // detector before both are replaced.
        if (cameraSource != null) {
            cameraSource.release();
        }
        cameraSource = new CameraSource.Builder(sourceContext, barcodeDetector)
                // The facing is later handed to GraphicOverlay.setCameraInfo. CAMERA_FACING_BACK
                // matches Camera.CameraInfo.CAMERA_FACING_BACK, which is also the overlay's default.
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setAutoFocusEnabled(true)
                .setRequestedFps(15.0F)
                // The frames go to the barcode detector built above, on the source's own thread,
                // once CameraSourcePreview.startIfReady starts it.
                .build();


        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int code = apiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        // Any nonzero status shows the dialog for that status. The camera is still started
        // afterwards.
        if (code != ConnectionResult.SUCCESS) {
            Dialog errorDialog = apiAvailability.getErrorDialog(this, code, 9001, null);
            errorDialog.show();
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
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Handles a detected code as ZBarActivity.handleResult does: a valid payload with an allowed
     * URL is posted, every other case keeps scanning. Trackers call this on the frame thread.
     */
    @Override
    public void onBarcodeDetected(Barcode barcode) {
        runOnUiThread(() -> {
            QrPayload qrPayload = new QrPayload(barcode.rawValue);
            if (!qrPayload.isValid()) {
                showSnackbar(getString(R.string.no_ptan_qrcode));
            } else if (!LockTimestamps.isAllowedUrl(this, qrPayload.getUrl())) {
                showSnackbar(getString(R.string.invalid_ptan_url));
            } else {
                EventBus.getDefault().post(new TanUrlEvent(qrPayload.getRawValue()));
            }
        });
    }

    @Subscribe
    public void onScannerQRCodeReady(TanUrlEvent tanUrlEvent) {
        // Returns the scanned value like ZBarActivity.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        // The tone lasts 300 ms; the generator is released once it has played.
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);

        final Intent data = new Intent();
        data.putExtra("QR_CODE_DATA", tanUrlEvent.value);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}

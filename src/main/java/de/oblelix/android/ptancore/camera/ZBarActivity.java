/*
 * Shows a ZBar scanner view limited to QR codes and returns the first code whose payload is valid
 * and whose URL LockTimestamps allows. handleResult judges each scan: a rejection shows a snackbar
 * and resumes the preview, while acceptance stops the camera and posts a TanUrlEvent.
 * onScannerQRCodeReady, registered from onCreate to onDestroy, turns that event into the activity
 * result. The camera runs from onResume to onPause, and onCreate must have built scannerView
 * first.
 */
package de.oblelix.android.ptancore.camera;

import app.qr.QrPayload;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import de.oblelix.android.R;

import util.LockTimestamps;

import event.TanUrlEvent;

import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity, um QR-Codes auszulesen und für die TAN-Übernehme bereitzustellen.
 */
public class ZBarActivity extends Activity implements ZBarScannerView.ResultHandler {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public ZBarScannerView scannerView;
    public Snackbar snackbar;

    /**
     * Wenn der Scanner einen Code hatte wird diese Methode ausgeführt
     *
     * @param rawResult Scan-Ergbnis
     */
    @Override
    public final void handleResult(Result rawResult) {

        QrPayload qrPayload = new QrPayload(rawResult.getContents());
        if (qrPayload.isValid()) {
            boolean isAllowedUrl = LockTimestamps.isAllowedUrl(this, qrPayload.getUrl());
            if (isAllowedUrl) {
                // The camera is stopped before posting because onScannerQRCodeReady has no thread
                // mode, so EventBus calls it synchronously inside post and it finishes the
                // activity.
                this.scannerView.stopCamera();  // Stop camera
                // The event carries getRawValue(). getUrl() is used only for the allowed check above.
                EventBus.getDefault().post(new TanUrlEvent(qrPayload.getRawValue()));
            } else {
                showSnackbar(getString(R.string.invalid_ptan_url));
                // Hands control back to the scanner so scanning continues after a rejected code.
                scannerView.resumeCameraPreview(this);
            }
        } else {
            showSnackbar(getString(R.string.no_ptan_qrcode));
            scannerView.resumeCameraPreview(this);
        }
    }

    /**
     * While a snackbar is still showing, new messages are dropped, so holding a rejected code in
     * view yields repeated rejections but only one snackbar until LENGTH_LONG runs out.
     */
    public final void showSnackbar(String message) {
        if (snackbar != null && snackbar.isShown()) {
            return;
        }
        snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The text view is looked up by the Material snackbar_text id so the message can be
        // centred.
        TextView messageView = snackbar.getView().findViewById(R.id.snackbar_text);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.zbar_layout);

        ViewGroup contentFrame = findViewById(R.id.content_frame);

        this.scannerView = new ZBarScannerView(this);

        final List<BarcodeFormat> types = Collections.singletonList(BarcodeFormat.QRCODE);
        // Restricting the formats to QR codes keeps other barcode types from ever reaching
        // handleResult.
        scannerView.setFormats(types);

        scannerView.setLaserEnabled(false);
        scannerView.setBorderColor(getResources().getColor(R.color.colorAccent));
        // The scanner is placed inside content_frame of zbar_layout rather than used as the whole
        // content view.
        contentFrame.addView(scannerView);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }


    @Override
    public final void onResume() {
        super.onResume();

        // The handler is set before startCamera so that results from the restarted scanner reach
        // this activity.
        scannerView.setResultHandler(this);

        // use the first back-facing camera, else the last camera found
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Worked cases: cameras [front, back] break at i = 1 and use 1; [front, front] end the
        // loop with 1; with no cameras the loop never runs and -1 is passed.
        int cameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            cameraId = i;
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        scannerView.startCamera(cameraId);

    }

    @Subscribe
    public void onScannerQRCodeReady(TanUrlEvent tanUrlEvent) {
        // The second argument is the tone volume on ToneGenerator's 0–100 scale.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        // The tone lasts 300 ms; the generator is released once it has played.
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);

        final Intent data = new Intent();
        // "QR_CODE_DATA" is the extra key used by every scanner activity here, so the caller reads
        // the value the same way whichever scanner ran.
        data.putExtra("QR_CODE_DATA", tanUrlEvent.value);
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate; EventBus keeps the subscriber until
        // it is removed.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Runs a full-screen ZXing scanner view limited to QR codes, accepts the same payloads as
 * ZBarActivity and returns the raw value under "QR_CODE_DATA". Unlike ZBarActivity, it holds its
 * EventBus registration only between onResume and onPause, together with the running camera, so a
 * paused instance ignores TanUrlEvents. onPause also dismisses a dialog fragment tagged
 * "scan_results" if one is present. The result path through onScannerQRCodeReady matches the other
 * scanners: beep, set RESULT_OK, finish.
 */
package de.oblelix.android.ptancore.camera;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import app.qr.QrPayload;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.oblelix.android.R;

import event.TanUrlEvent;

import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.LockTimestamps;

public class ZxingActivity extends Activity implements ZXingScannerView.ResultHandler {

    public static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Key under which onSaveInstanceState stores cameraId in the saved bundle.
     */
    static final String CAMERA_ID = "CAMERA_ID";
    private final int DEFAULT_CAMERA_ID = -1;
    /**
     * cameraId is final and only the constructor assigns it. Every instance therefore passes -1 to
     * scannerView.startCamera in onResume.
     */
    public final int cameraId;
    public ZXingScannerView scannerView;
    public Snackbar snackbar;

    public ZxingActivity() {
        this.cameraId = DEFAULT_CAMERA_ID;
    }

    /**
     * Handles a scanned code as ZBarActivity does: a valid payload with an allowed URL is posted,
     * every other case keeps scanning.
     */
    @Override
    public final void handleResult(Result rawResult) {
        // ZXing delivers the decoded text through getText, where ZBar's Result uses getContents;
        // QrPayload receives the same raw string either way.
        QrPayload qrPayload = new QrPayload(rawResult.getText());
        if (!qrPayload.isValid()) {
            showSnackbar(getString(R.string.no_ptan_qrcode));
            scannerView.resumeCameraPreview(this);
        } else if (!LockTimestamps.isAllowedUrl(this, qrPayload.getUrl())) {
            showSnackbar(getString(R.string.invalid_ptan_url));
            scannerView.resumeCameraPreview(this);
        } else {
            // The camera is stopped before posting because the subscriber runs synchronously
            // inside post and finishes the activity.
            scannerView.stopCamera();
            EventBus.getDefault().post(new TanUrlEvent(qrPayload.getRawValue()));
        }
    }

    public final void showSnackbar(String message) {
        // While a snackbar is still showing, new messages are dropped; for example, two quick
        // rejections show only the first message.
        if (snackbar != null && snackbar.isShown()) {
            return;
        }
        snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView messageView = snackbar.getView().findViewById(R.id.snackbar_text);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Backing out leaves the result unset, so the caller receives RESULT_CANCELED with no
     * "QR_CODE_DATA" extra.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        this.scannerView = new ZXingScannerView(this);
        // Here the scanner view is the whole content view, so the snackbar's android.R.id.content
        // parent is the frame holding it directly.
        setContentView(scannerView);

        // Programmatically initialize the scanner view

        scannerView.setLaserEnabled(false);
        final List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
        scannerView.setFormats(formats);
        scannerView.setBorderColor(getResources().getColor(R.color.colorAccent));
    }


    @Override
    public final void onPause() {
        super.onPause();
        // EventBus rejects registering an object twice, so each registration made in onResume must
        // be undone here before the next resume.
        EventBus.getDefault().unregister(this);
        scannerView.stopCamera();
        // findFragmentByTag returns null when no such dialog is attached, and the null check
        // covers that case.
        DialogFragment scanResultsDialog = (DialogFragment) this.getFragmentManager().findFragmentByTag("scan_results");
        if (scanResultsDialog != null) {
            scanResultsDialog.dismiss();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // The handler is set before startCamera(cameraId) so results from the restarted scanner
        // reach this activity.
        EventBus.getDefault().register(this);
        // The handler is set before startCamera so that results from the restarted scanner reach
        // this activity.
        scannerView.setResultHandler(this);
        scannerView.startCamera(cameraId);

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera id under CAMERA_ID; as constructed it is always -1.
        outState.putInt(CAMERA_ID, cameraId);
    }

    @Subscribe
    public void onScannerQRCodeReady(TanUrlEvent tanUrlEvent) {
        // Returns the scanned value like ZBarActivity.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);
        // Volume 85 is on ToneGenerator's 0–100 scale.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        // The tone lasts 300 ms; the generator is released once it has played.
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);

        final Intent data = new Intent();
        data.putExtra("QR_CODE_DATA", tanUrlEvent.value);
        // RESULT_OK is set before finish so the caller's onActivityResult receives the extra.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}

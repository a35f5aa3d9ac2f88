/*
 * Hosts a CameraFragment scanning screen with an OverlayView drawn on top, and hands the scanned
 * value back to the caller once a TanUrlEvent arrives on the default EventBus. Registration in
 * onCreate and removal in onDestroy decide when the activity can receive that event. The handler
 * beeps, stores the event value under "QR_CODE_DATA" with RESULT_OK and finishes.
 */
package de.oblelix.android.ptancore.camera;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import base.BaseActivity;

import util.LockTimestamps;

import app.activation.CameraFragment;

import de.oblelix.android.R;

import event.TanUrlEvent;

import overlay.OverlayView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class API2Activity extends BaseActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because unregistering happens only in onDestroy, an event posted while this activity is
        // paused still reaches it and finishes it.
        EventBus.getDefault().register(this);
        LockTimestamps.setTitle(this, getString(R.string.scan_qr_code));

        setContentView(R.layout.activity_fragment);

        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores the existing fragment, and replacing it again would build a second
        // CameraFragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new CameraFragment()).commit();
        }


        // Added after setContentView so the overlay stacks above the fragment container and covers
        // the whole window.
        addContentView(new OverlayView(this),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // DecodeTask posts from a pool thread; the result is handled on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScannerQRCodeReady(TanUrlEvent tanUrlEvent) {
        // The second argument is the tone volume on ToneGenerator's 0–100 scale.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        // The tone lasts 300 ms; the generator is released once it has played.
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);

        final Intent data = new Intent();
        data.putExtra("QR_CODE_DATA", tanUrlEvent.value);
        // The result is set before finish so the caller's onActivityResult sees RESULT_OK together
        // with the extra.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}

/*
 * A ViewGroup that hosts one SurfaceView and starts a CameraSource on it only when two flags hold:
 * startRequested, set by the owning activity, and surfaceReady, set by SurfaceCallback.
 * startIfReady is tried by the owner, on surfaceCreated and after every layout, so whichever of
 * these happens last actually starts the camera. After starting, it passes the GraphicOverlay the
 * preview size oriented to the current screen orientation.
 */
package de.oblelix.android.ptancore.camera.vision.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 *
 * View für eine {@link android.view.SurfaceView} innerhalb ein {@link ViewGroup}
 */
public class CameraSourcePreview extends ViewGroup {
    public final Context context;
    public final SurfaceView surfaceView;
    /**
     * Cleared after a successful start, so later layout passes do not restart the source; it stays
     * true if start throws, so the next attempt retries.
     */
    public boolean startRequested;
    public boolean surfaceReady;

    /**
     * Must be assigned before startRequested is set, because startIfReady dereferences it without
     * a null check.
     */
    public CameraSource cameraSource;

    public GraphicOverlay<? extends GraphicOverlay.Graphic> graphicOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startRequested = false;
        surfaceReady = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }


    public final void startIfReady() throws IOException {
        // Worked case: the owner sets startRequested before the surface exists, so this returns
        // without doing anything; surfaceCreated later sets surfaceReady and the same call then
        // starts the camera.
        if (startRequested && surfaceReady) {

            SurfaceHolder holder = surfaceView.getHolder();
            // open the camera and start frame processing unless already running
            cameraSource.start(holder);


            if (graphicOverlay != null) {
                Size size = cameraSource.getPreviewSize();
                // The preview size is split into its short and long sides so the overlay can be
                // oriented; a 1600×1024 preview gives min 1024 and max 1600.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                int orientation = context.getResources().getConfiguration().orientation;
                // In portrait the short side becomes the width, so the example gives
                // setCameraInfo(1024, 1600, facing); in landscape it gives (1600, 1024, facing).
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    graphicOverlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }
                // Clears graphics drawn for an earlier preview so stale boxes are not scaled with
                // the new size.
                graphicOverlay.clear();
            }

            startRequested = false;
        }
    }

    public final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceCreated(SurfaceHolder surface) {
            surfaceReady = true;
            try {
                startIfReady();
            } catch (SecurityException se) {
                // the camera stays off
            } catch (IOException e) {
                // the camera stays off
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder surface) {
            // Clearing the flag stops startIfReady from calling start on a surface that no longer
            // exists.
            surfaceReady = false;
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;

        for (int i = 0; i < getChildCount(); ++i) {
            // Every child, the SurfaceView included, is stretched over the full layout area.
            getChildAt(i).layout(0, 0, layoutWidth, layoutHeight);
        }

        try {
            // Retried after each layout pass; SecurityException is caught as well because starting
            // the camera without permission throws it.
            startIfReady();
        } catch (SecurityException se) {
            // the camera stays off
        } catch (IOException e) {
            // the camera stays off
        }
    }
}

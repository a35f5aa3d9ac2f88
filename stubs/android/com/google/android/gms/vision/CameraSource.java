// Stands in for Google Play Services' mobile vision (not served by the registry): opens an
// android.hardware.Camera, shows its preview and hands every preview frame to the detector on a
// frame thread of its own.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs the camera preview and hands its frames to a detector. */
public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    private final Object cameraLock = new Object();
    private final Detector<?> detector;
    private final AtomicBoolean frameBusy = new AtomicBoolean();
    private int facing = CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30.0f;
    private boolean autoFocus;
    private Camera camera;
    private Size previewSize;
    private HandlerThread frameThread;
    private Handler frameHandler;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Opens the camera facing the requested way, shows its preview in the holder and starts
     * handing frames to the detector. Does nothing while the camera is open.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            Camera opened = Camera.open(findCamera());
            try {
                Camera.Parameters parameters = opened.getParameters();
                // Picked by summed width and height difference alone; Play Services also match the
                // aspect ratio of a picture size.
                Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
                parameters.setPreviewSize(size.width, size.height);
                int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
                if (fpsRange != null) {
                    parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                }
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                parameters.setPreviewFormat(ImageFormat.NV21);
                opened.setParameters(parameters);
                previewSize = new Size(size.width, size.height);
                opened.setPreviewDisplay(holder);
                opened.setPreviewCallback(this::onPreviewFrame);
                // No display orientation is set, unlike Play Services, which rotate the preview to
                // the device.
                opened.startPreview();
            } catch (IOException | RuntimeException e) {
                opened.release();
                throw e;
            }
            camera = opened;
            frameThread = new HandlerThread("CameraSource frames");
            frameThread.start();
            frameHandler = new Handler(frameThread.getLooper());
        }
        return this;
    }

    /** Stops the preview and the frame thread, and releases the camera. */
    public void stop() {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            frameThread.quitSafely();
            frameThread = null;
            frameHandler = null;
        }
    }

    /** Stops the source and releases the detector's processor. */
    public void release() {
        stop();
        detector.release();
    }

    /** The size of the preview frames, known once the camera is started. */
    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /** Hands the frame to the detector on the frame thread; frames that come while it is busy are dropped. */
    private void onPreviewFrame(byte[] data, Camera source) {
        synchronized (cameraLock) {
            if (data == null || frameHandler == null || !frameBusy.compareAndSet(false, true)) {
                return;
            }
            final int width = previewSize.getWidth();
            final int height = previewSize.getHeight();
            frameHandler.post(() -> {
                try {
                    detector.receiveFrame(data, width, height);
                } finally {
                    frameBusy.set(false);
                }
            });
        }
    }

    private int findCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        throw new IOException("No camera faces the requested way.");
    }

    private Camera.Size closestSize(List<Camera.Size> sizes, Camera.Size current) {
        Camera.Size best = current;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                        < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        int fps = (int) (requestedFps * 1000);
        int[] best = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                if (best == null || Math.abs(range[0] - fps) + Math.abs(range[1] - fps)
                        < Math.abs(best[0] - fps) + Math.abs(best[1] - fps)) {
                    best = range;
                }
            }
        }
        return best;
    }

    /** Builds a CameraSource for a detector. */
    public static class Builder {

        private final CameraSource source;

        /** The context is not needed here. */
        public Builder(Context context, Detector<?> detector) {
            // Context and detector go unchecked here, unlike Play Services, which throw on null
            // for either.
            source = new CameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            source.autoFocus = enabled;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}

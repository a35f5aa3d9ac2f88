package app.activation;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.common.AutoFitTextureView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Displays camera preview and receives captured images in the background thread.
 */
public final class CameraFragment extends Fragment {

    /**
     * Preview size of camera surface texture.
     */
    private static final int DESIRED_PREVIEW_WIDTH = 1280;
    /**
     * These sizes cap the size chosen in setUpCameraOutputs, which sizes the surface texture buffer in
     * onOpened. 1280x960 is a 4:3 shape.
     */
    private static final int DESIRED_PREVIEW_HEIGHT = 960;

    public static final int NO_ERROR = 0;

    static {
        // Orientation table for the display rotations; it is built but never stored.
        SparseIntArray orientations = new SparseIntArray();
        orientations.append(Surface.ROTATION_0, 90);
        orientations.append(Surface.ROTATION_90, 0);
        orientations.append(Surface.ROTATION_180, 270);
        orientations.append(Surface.ROTATION_270, 180);
    }

    /**
     * Preview displays camera frames at this size.
     */
    public Size previewSize;

    /**
     * Camera id used to open a Camera device connection.
     */
    public String cameraId;

    /**
     * Builder for the camera preview request.
     */
    public CaptureRequest.Builder previewRequestBuilder;

    /**
     * Send capture requests for camera frames to camera device.
     */
    public CameraCaptureSession captureSession;

    /**
     * Handler for camera and image reader callbacks on the background thread.
     */
    public Handler backgroundHandler;

    /**
     * Thread to handle message/callback events from the ImageReader
     * image available listener and the camera callbacks,
     * so that they do not block the UI thread.
     */
    public HandlerThread backgroundThread;

    /**
     * Texture view which camera preview frames are sent.
     */
    public AutoFitTextureView textureView;

    /**
     * Camera device connection.
     */
    public CameraDevice cameraDevice;

    /**
     * Currently shown snackbar.
     */
    public Snackbar snackbar;

    /**
     * Semaphore to prevent app from exiting before closing camera.
     */
    public final Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Image reader receives camera frames.
     */
    public ImageReader imageReader;

    /**
     * Request to start a camera preview from Camera2 API.
     */
    public CaptureRequest previewRequest;

    /**
     * Camera preview frames listener.
     */
    public final ImageAnalyzer imageListener = new ImageAnalyzer(this);

    /**
     * Starts the background thread and opens the camera once the texture view is available.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The thread must run before the camera opens, because openCamera and the image reader
        // post their callbacks to backgroundHandler.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        // When the surface already exists, no availability callback will follow, so the camera
        // opens at once with the view's current size.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            // Otherwise onSurfaceTextureAvailable opens the camera once the surface exists.
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // The camera closes before the thread stops, since camera and frame callbacks are
        // delivered through backgroundHandler.
        closeCamera();
        backgroundThread.quitSafely();
        try {
            // quitSafely lets queued messages finish and join waits for them. The fields are
            // cleared only when the join completes; after an interrupt they keep their values.
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException interruptedException) {
            String exceptionMessage = interruptedException.getMessage();
        }
        super.onPause();
    }

    /**
     * Inflate a view for this fragment on creation.
     *
     * @param layoutInflater to instantiate a view hierarchy.
     * @param container for parent view. Instantiate fragment's UI.
     * @param bundle with reference to fragment's previous saved state.
     * @return inflated view containing UI for the fragment instance.
     */
    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container, Bundle bundle)
    {
        return layoutInflater.inflate(R.layout.camera_api2_layout,
                container, false);
    }

    /**
     * Look up the texture view of the created view.
     *
     * @param view created by onCreateView.
     * @param bundle containing fragment's previous state.
     */
    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        // onResume uses textureView without a null check, so it must be set here, before the
        // fragment resumes.
        textureView = view.findViewById(R.id.texture);
    }

    /**
     * Display snackbar message with centered text, unless one is already shown.
     */
    public static void showSnackbar(CameraFragment fragment, String message) {
        // DecodeTask calls this on the main thread for successive frames. The snackbar field is
        // what keeps a new message from replacing one still on screen.
        if (fragment.snackbar == null || !fragment.snackbar.isShown()) {
            fragment.snackbar = Snackbar.make(
                    fragment.getActivity().findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_LONG
            );

            // Center text.
            View snackbarText = fragment.snackbar.getView().findViewById(R.id.snackbar_text);
            ((TextView) snackbarText).setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) snackbarText).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            fragment.snackbar.show();
        }
    }

    /**
     * Handles state changes of the camera device.
     */
    public final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        /**
         * Release the lock, then close and clear the camera device
         * when it is no longer available.
         *
         * @param cameraDevice CameraDevice to no longer receive capture requests.
         */
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // openCamera holds the lock until the device reports a state. Releasing it here lets a
            // later closeCamera acquire it instead of blocking.
            cameraOpenCloseLock.release();
            cameraDevice.close();
            CameraFragment.this.cameraDevice = null;
        }

        /**
         * Close the camera device and finish the activity on error.
         *
         * @param cameraDevice to close and set to null after releasing semaphore.
         * @param error codes representing the error type.
         */
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraOpenCloseLock.release();
            cameraDevice.close();
            CameraFragment.this.cameraDevice = null;
            // The fragment may be detached, and then there is no activity to finish.
            final Activity activity = getActivity();
            // When receiving error close activity.
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * Use camera device on camera device opened.
         *
         * @param cameraDevice to use for a capture session.
         */
        @Override
        public void onOpened(final CameraDevice cameraDevice) {

            // Camera access was successful.
            // Release the lock and use camera device.
            CameraFragment.this.cameraOpenCloseLock.release();

            // Initialize available camera device.
            CameraFragment.this.cameraDevice = cameraDevice;

            // Initiate creation of preview request builder and capture session.
            final SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // onOpened only follows openCamera, which runs once the surface is available, so the
            // surface texture is set here. Its buffer takes the size chosen in setUpCameraOutputs,
            // previewSize.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            final Surface previewSurface = new Surface(surfaceTexture);
            try {
                // Create builder for preview requests' settings.
                previewRequestBuilder = CameraFragment.this.cameraDevice.
                        createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                // Specify texture view and image reader as the outputs.
                Surface imageSurface = CameraFragment.this.imageReader.getSurface();
                // A request may only target surfaces of its session, so both surfaces also go to
                // createCaptureSession below. With a null handler the session callbacks run on
                // this callback's thread, the background thread.
                previewRequestBuilder.addTarget(previewSurface);
                previewRequestBuilder.addTarget(imageSurface);

                // Create capture session for both outputs.
                CameraFragment.this.cameraDevice.createCaptureSession(Arrays.asList(
                        previewSurface,
                        imageSurface),
                        new CaptureSessionCallback(CameraFragment.this),
                        null
                );
            } catch (CameraAccessException cameraException) {
                String exceptionMessage = cameraException.getMessage();
            }
        }
    };

    /**
     * Attempt to open the camera device; does nothing without camera permission.
     *
     * @param width to open camera preview.
     * @param height to get preview aspect ratio.
     */
    public final void openCamera(int width, int height) {
        // Without the camera permission nothing is opened and no message is shown.
        int permission = ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This order matters. setUpCameraOutputs sets previewSize, cameraId and imageReader, and
        // configureTransform returns early while previewSize is null.
        setUpCameraOutputs(width, height);
        configureTransform(width, height);
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // The lock stays held from here until stateCallback reports opened, disconnected or
            // error. After 2.5 s the caller gets an exception instead of blocking.
            if (!cameraOpenCloseLock.tryAcquire(
                    2500,
                    TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            if (manager != null) {
                // stateCallback runs on backgroundHandler, so onResume must have started the
                // thread first.
                manager.openCamera(cameraId, stateCallback, backgroundHandler);
            } else {
                throw new RuntimeException("No camera manager");
            }
        } catch (CameraAccessException cae) {
            String exceptionMessage = cae.getMessage();
            // No state callback follows a failed open, so the lock is released here.
            cameraOpenCloseLock.release();
        } catch (InterruptedException ie) {
            // The interrupt is rethrown wrapped, so the caller sees the failure.
            throw new RuntimeException("Interrupted while trying to lock camera opening.", ie);
        }
    }

    /**
     * Sets up member variables related to camera.
     *
     * @param width of the texture view.
     * @param height of the texture view.
     */
    private void setUpCameraOutputs(int width, int height) {
        Activity activity = getActivity();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try
        {
            if (manager != null) {
                // The first camera that is not front-facing and has a stream map is used, and the
                // return below ends the loop. A camera whose facing is null is accepted.
                for (String cameraId : manager.getCameraIdList()) {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

                    // Skip front-facing cameras.
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        continue;
                    }
                    StreamConfigurationMap map = characteristics.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        continue;
                    }

                    // Swap dimensions when the sensor is rotated relative to the display.
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // The sensor orientation is unboxed here. A missing value throws
                    // NullPointerException, which the catch below handles, ending the search with
                    // no camera chosen.
                    int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    boolean swappedDimensions = false;
                    // Example: ROTATION_0 with a 90° sensor. The sensor's long side lies along the
                    // display's short side, so a 1080x1440 view is compared as 1440x1080.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_180:
                            if (sensorOrientation == 90 || sensorOrientation == 270) {
                                swappedDimensions = true;
                            }
                            break;
                        case Surface.ROTATION_90:
                        case Surface.ROTATION_270:
                            if (sensorOrientation == 0 || sensorOrientation == 180) {
                                swappedDimensions = true;
                            }
                            break;
                    }
                    Point displaySize = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                    int rotatedPreviewWidth = width;
                    int rotatedPreviewHeight = height;
                    int maxPreviewWidth = displaySize.x;
                    int maxPreviewHeight = displaySize.y;
                    if (swappedDimensions) {
                        rotatedPreviewWidth = height;
                        rotatedPreviewHeight = width;
                        maxPreviewWidth = displaySize.y;
                        maxPreviewHeight = displaySize.x;
                    }
                    // The caps keep the bounds at most 1280x960. A 1080x2340 display, swapped to
                    // 2340x1080, is capped to 1280x960.
                    if (maxPreviewWidth > DESIRED_PREVIEW_WIDTH) {
                        maxPreviewWidth = DESIRED_PREVIEW_WIDTH;
                    }

                    if (maxPreviewHeight > DESIRED_PREVIEW_HEIGHT) {
                        maxPreviewHeight = DESIRED_PREVIEW_HEIGHT;
                    }

                    // Largest YUV output size, used for the aspect ratio.
                    Size largest = Collections.max(
                            Arrays.asList(
                                    map.getOutputSizes(
                                            ImageFormat.YUV_420_888
                                    )
                            ),
                            new SizeComparator()
                    );
                    // Only sizes with the same ratio as the largest YUV size qualify. With a
                    // 4032x3024 largest size, 1280x960 qualifies and 1280x720 does not.
                    previewSize = chooseOptimalSize(
                            map.getOutputSizes(SurfaceTexture.class),
                            rotatedPreviewWidth,
                            rotatedPreviewHeight,
                            maxPreviewWidth,
                            maxPreviewHeight,
                            largest
                    );

                    // Match the texture view's aspect ratio to the preview size.
                    int orientation = getResources().getConfiguration().orientation;
                    // previewSize is in sensor orientation, so in portrait the view ratio is
                    // height to width.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        textureView.setAspectRatio(
                                previewSize.getWidth(),
                                previewSize.getHeight()
                        );
                    } else {
                        textureView.setAspectRatio(
                                previewSize.getHeight(),
                                previewSize.getWidth()
                        );
                    }

                    // The ImageReader receives the frames that are decoded.
                    imageReader = ImageReader.newInstance(
                            previewSize.getWidth(),
                            previewSize.getHeight(),
                            ImageFormat.YUV_420_888,
                            1
                    );
                    // The reader holds at most one image, and ImageAnalyzer closes each image
                    // right after copying it. Its listener runs on backgroundHandler, which must
                    // already exist.
                    imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);

                    Boolean isFlashSupported = characteristics.get(
                            CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (isFlashSupported != null) {
                        isFlashSupported.booleanValue();
                    }

                    // Use back-facing camera to initialize camera id.
                    CameraFragment.this.cameraId = cameraId;
                    return;
                }
            }
        }

        catch (CameraAccessException | NullPointerException exception)
        {
            // A camera access failure or a missing characteristic ends the search. This call then
            // sets no more fields.
            String exceptionMessage = exception.getMessage();
        }
    }

    /**
     * Pick the smallest size that is large enough, else the largest that fits,
     * among the sizes with the given aspect ratio.
     *
     * @param choices resolutions available.
     * @param desiredWidth of preview image.
     * @param desiredHeight of preview image.
     * @param maxWidth maximum width.
     * @param maxHeight maximum height.
     * @param aspectRatio size whose aspect ratio the result must have.
     * @return optimal size.
     */
    public static android.util.Size chooseOptimalSize(android.util.Size[] choices,
            int desiredWidth, int desiredHeight,
            int maxWidth, int maxHeight, android.util.Size aspectRatio)
    {
        List<android.util.Size> bigEnough = new ArrayList<>();
        List<android.util.Size> notBigEnough = new ArrayList<>();

        // Aspect ratio to match.
        final int W = aspectRatio.getWidth();
        final int H = aspectRatio.getHeight();

        // Select resolutions that fit.
        for (android.util.Size option : choices) {
            // The ratio test uses integer division. With 4032x3024, 1280*3024/4032 = 960, so
            // 1280x960 passes, while 1920x1080 fails because the test expects 1440.
            if ( (option.getWidth() <= maxWidth)
                    && (option.getHeight() <= maxHeight)
                    && (option.getHeight() == option.getWidth() * H / W) )
            {
                // Separate sizes at least as large as the desired size.
                if ( (option.getWidth() >= desiredWidth)
                        && (option.getHeight() >= desiredHeight) )
                {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        // The smallest size covering the desired size is taken, else the largest one below it.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeComparator());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new SizeComparator());
        } else {
            // When no size matches, the first listed size is returned whatever its bounds. An
            // empty array throws ArrayIndexOutOfBoundsException.
            return choices[0];
        }
    }

    /**
     * Configures the necessary transformation to 'textureView'.
     * This method should be called after the preview size is determined
     * in 'setUpCameraOutputs' and also the size of 'textureView' is fixed.
     *
     * @param textureViewWidth of textureview.
     * @param textureViewHeight of textureview.
     */
    public final void configureTransform(int textureViewWidth, int textureViewHeight) {
        final Activity activity = getActivity();
        // onSurfaceTextureSizeChanged can call this before setUpCameraOutputs has set previewSize.
        if ((textureView == null)
                || (previewSize == null)
                || (activity == null))
        {
            return;
        }
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        final Matrix matrix = new Matrix();
        final RectF viewRect = new RectF(
                0,
                0,
                textureViewWidth,
                textureViewHeight
        );
        // Width and height are swapped because the buffer is in sensor orientation.
        final RectF bufferRect = new RectF(
                0,
                0,
                previewSize.getHeight(),
                previewSize.getWidth()
        );
        final float centerX = viewRect.centerX(), centerY = viewRect.centerY();
        // For the landscape rotations the buffer is fitted to the view, scaled to cover it, then
        // rotated. ROTATION_90 (1) gives 90*(1-2) = -90° and ROTATION_270 (3) gives +90°.
        // ROTATION_0 keeps the identity matrix.
        if (Surface.ROTATION_90 == displayRotation || Surface.ROTATION_270 == displayRotation) {
            bufferRect.offset(
                    centerX - bufferRect.centerX(),
                    centerY - bufferRect.centerY()
            );
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger factor makes the preview cover the whole view and crops the overflow. For
            // a 1920x1080 view and a 1280x960 preview, max(1.125, 1.5) = 1.5.
            float scale = Math.max(
                    (float) textureViewHeight / previewSize.getHeight(),
                    (float) textureViewWidth / previewSize.getWidth()
            );
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (displayRotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == displayRotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Listen to TextureView state.
     */
    public final TextureView.SurfaceTextureListener surfaceTextureListener
            = new TextureView.SurfaceTextureListener() {

        /**
         * Open a camera once TextureView is available.
         *
         * @param texture of SurfaceTexture to open preview stream.
         * @param width for openCamera.
         * @param height for openCamera.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture,
                                              int width, int height) {
            openCamera(width, height);
        }

        /**
         * Configure the transformation.
         *
         * @param surface texture.
         * @param width for configureTransform.
         * @param height for configureTransform.
         */
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                int width, int height) {
            // A size change redoes only the transform; the preview size stays as chosen.
            configureTransform(width, height);
        }

        /**
         * Let the texture be released.
         *
         * @param texture that is being destroyed.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the view release the SurfaceTexture. Nothing renders to it
            // afterwards.
            return true;
        }

        /**
         * Do nothing.
         *
         * @param texture of onSurfaceTextureUpdated new frame of texture.
         */
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            // Do nothing.
        }
    };

    /**
     * Close camera device.
     */
    public final void closeCamera() {
        try {
            // acquire waits for a pending open to report its state, so the device is not closed
            // mid-open. DecodeTask also calls this from a pool thread.
            cameraOpenCloseLock.acquire();
            // The session closes before the device and the reader, since it outputs to the
            // reader's surface.
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }
        } catch (InterruptedException interruptedException) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.",
                    interruptedException);
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    public static final class SizeComparator implements Comparator<Size> {

        /**
         * Sizes are ordered by pixel area only, so 1280x960 and 960x1280 compare equal.
         */
        @Override
        public final int compare(final Size lhs, final Size rhs) {
            // Cast to ensure multiplications won't overflow.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight()
                            - (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}

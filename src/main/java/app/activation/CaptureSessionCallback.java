package app.activation;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public final class CaptureSessionCallback
        extends CameraCaptureSession.StateCallback
{
    /**
     * Fragment owning the camera.
     */
    public final CameraFragment cameraFragment;

    public CaptureSessionCallback(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * Show a toast when camera configuration fails.
     *
     * @param cameraCaptureSession that failed to be configured.
     */
    @Override
    public void onConfigureFailed(
            CameraCaptureSession cameraCaptureSession) {
        Activity activity = cameraFragment.getActivity();
        if (activity != null) {
            // The callback runs off the UI thread, so the toast is posted to it.
            activity.runOnUiThread(new ToastRunnable(activity));
        }
    }

    /**
     * Starts the repeating preview request with continuous autofocus.
     * Does nothing when the camera device is already closed.
     *
     * @param cameraCaptureSession for capture.
     */
    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        // The device may have closed through closeCamera or a disconnect before configuration
        // finished. In that case the session is not stored and no request starts.
        if (cameraFragment.cameraDevice == null) {
            return;
        }
        cameraFragment.captureSession = cameraCaptureSession;
        try {
            // The builder comes from onOpened. Continuous autofocus keeps refocusing without an
            // explicit trigger.
            cameraFragment.previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            cameraFragment.previewRequest = cameraFragment.previewRequestBuilder.build();
            // No capture callback is given. Frames still go to both targets, including the image
            // reader, with any callbacks on backgroundHandler.
            cameraFragment.captureSession.setRepeatingRequest(
                    cameraFragment.previewRequest, null, cameraFragment.backgroundHandler);
        } catch (CameraAccessException accessException) {
            String exceptionMessage = accessException.getMessage();
        }
    }
}

package app.activation;

import android.media.Image;
import android.media.ImageReader;

import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Camera preview frames listener.
 */
public final class ImageAnalyzer
        implements ImageReader.OnImageAvailableListener
{
    /**
     * Thread pool decoding frames; its queue holds up to poolSize pending tasks.
     */
    public final ThreadPoolExecutor executor;

    /**
     * Number of created threads.
     */
    public final int poolSize;

    /**
     * Stores whether QR code was successfully decoded.
     */
    public final ScanState scanState;

    /**
     * Fragment whose camera frames are analyzed.
     */
    public final CameraFragment cameraFragment;

    /**
     * Creates the thread pool and the scan state.
     */
    {
        // Both the pool and its queue are sized to the processor count. With 8 processors, 8 tasks
        // run and 8 wait. Core and maximum sizes are equal, so the one-second keep-alive only
        // applies if core threads may time out.
        // A task refused after the shutdown that follows a successful scan, or with a full queue,
        // is discarded with its frame.
        poolSize = Runtime.getRuntime().availableProcessors();
        final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(poolSize);
        executor = new ThreadPoolExecutor(
                poolSize,
                poolSize, 1,
                TimeUnit.SECONDS, queue, new ThreadPoolExecutor.DiscardPolicy()
        );
        scanState = new ScanState();
    }

    public ImageAnalyzer(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * Scan code and analyze images.
     *
     * @param imageReader receives frames from the camera.
     */
    @Override
    public void onImageAvailable(final ImageReader imageReader) {
        // This is the latest captured frame.
        final Image mediaImage = imageReader.acquireLatestImage();

        if (mediaImage == null) {
            // No new image available.
            return;
        }
        // Luminance (Y) plane of the YUV frame.
        final ByteBuffer buffer = mediaImage.getPlanes()[0].getBuffer();
        // The plane is copied because its buffer is no longer valid once the image is closed
        // below.
        final byte[] data = new byte[buffer.capacity()];
        buffer.get(data);
        final int width = mediaImage.getWidth();
        final int height = mediaImage.getHeight();
        // Rows lie rowStride bytes apart in the plane, which may be more than the width.
        final int rowStride = mediaImage.getPlanes()[0].getRowStride();

        // Release the image so the reader can deliver the next frame.
        mediaImage.close();
        // Each task gets its own reader, so tasks share no decoder state.
        final QRCodeReader qrReader = new QRCodeReader();

        // Perform image processing and QR reading in the background.
        if (executor.getActiveCount() < poolSize && !executor.isShutdown()) {
            // Frames that arrive while all threads are busy, or after a successful scan, are
            // dropped.
            executor.execute(
                    new DecodeTask(this, data, rowStride, width, height, qrReader)
            );
        }
    }

    /**
     * Prevent race condition triggered by existing DecodeTasks.
     * `finished` ensures that only one decoded code is handled.
     */
    public final class ScanState {
        /**
         * Read and written only while synchronized on this instance. Once set to true it is never
         * reset.
         */
        public boolean finished;

        public ScanState() {
            finished = false;
        }
    }
}

/*
 * Decodes one camera frame's luminance plane as a QR code on a pool thread of ImageAnalyzer. The
 * bytes pass through a luminance source, a hybrid binarizer and the QR reader, and the decoded
 * text is checked by QrPayload and then by LockTimestamps.isAllowedUrl. Rejections show a snackbar
 * on the UI thread. An accepted code is handled once under the shared scan state: the camera is
 * closed, the executor is shut down and a TanUrlEvent is posted.
 */
package app.activation;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.greenrobot.eventbus.EventBus;
import util.LockTimestamps;
import app.qr.QrPayload;
import event.TanUrlEvent;

import de.oblelix.android.R;

public final class DecodeTask implements Runnable {
    public final byte[] bytes;
    public final int rowStride;
    public final int width;
    public final int height;
    public final QRCodeReader qrReader;
    public final ImageAnalyzer analyzer;

    /**
     * For a tightly packed plane, the width also serves as the row stride.
     */
    public DecodeTask(ImageAnalyzer analyzer, byte[] data, int width, int height, QRCodeReader qrReader) {
        this(analyzer, data, width, width, height, qrReader);
    }

    /**
     * For a plane whose rows lie rowStride bytes apart, which may be more than the width.
     */
    public DecodeTask(ImageAnalyzer analyzer, byte[] data, int rowStride, int width, int height, QRCodeReader qrReader) {
        this.analyzer = analyzer;
        bytes = data;
        this.rowStride = rowStride;
        this.width = width;
        this.height = height;
        this.qrReader = qrReader;
    }

    @Override
    public final void run() {
        try {
            // rowStride is passed as the data width so each row begins rowStride bytes after the
            // previous one, while the crop stays width by height from the top-left corner. With
            // width 1280 and rowStride 1344, row 1 starts at byte 1344 and bytes 1280 to 1343 of
            // each row are skipped; false means no horizontal flip.
            final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    bytes,
                    rowStride,
                    height,
                    0,
                    0,
                    width,
                    height,
                    false
            );
            final HybridBinarizer binarizer = new HybridBinarizer(source);
            final BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
            // With no code found, decode throws; the catch at the end drops the frame silently.
            final Result decodeResult = qrReader.decode(binaryBitmap, null);
            final QrPayload qrPayload = new QrPayload(decodeResult.getText());

            // Determine whether QR code is valid.
            if (!qrPayload.isValid()) {
                // QR code is corrupted or invalid.
                analyzer.cameraFragment.getActivity().runOnUiThread(() -> CameraFragment.showSnackbar(analyzer.cameraFragment,
                        analyzer.cameraFragment.getString(R.string.no_ptan_qrcode)
                ));
            } else {
                // QR Code is well-formed.

                // Parse QR code.
                final String ptanUrl = qrPayload.getUrl();

                // Check the URL.
                if (!LockTimestamps.isAllowedUrl(
                        analyzer.cameraFragment.getActivity(),
                        ptanUrl)
                ) {
                    // Bad QR Code.
                    String rawValue = qrPayload.getRawValue();
                    analyzer.cameraFragment.getActivity().runOnUiThread(() -> CameraFragment.showSnackbar(analyzer.cameraFragment,
                            analyzer.cameraFragment.getString(R.string.invalid_ptan_url)
                    ));
                } else {
                    // Several tasks can reach this point at once; the lock on the shared scan
                    // state lets the first one set finished, and later ones skip the block.
                    synchronized (analyzer.scanState) {
                        if (!analyzer.scanState.finished) {
                            // Prevent other decode task from reaching here.
                            analyzer.scanState.finished = true;
                            // Close camera, set class members to null.
                            analyzer.cameraFragment.closeCamera();
                            // Stop accepting new decode tasks; running ones finish.
                            analyzer.executor.shutdown();
                            // The event carries the raw payload text, not the URL that was
                            // checked.
                            final TanUrlEvent tanUrlEvent = new TanUrlEvent(qrPayload.getRawValue());
                            EventBus.getDefault().post(tanUrlEvent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Frames without a readable code are ignored.
        }
    }
}

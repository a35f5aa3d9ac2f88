// Stands in for Google Play Services' mobile vision (not served by the registry): finds QR codes
// in camera frames with ZXing (PlanarYUVLuminanceSource, HybridBinarizer, QRCodeReader).
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** A detector of the barcode formats it is built for; of these it reads QR codes. */
public final class BarcodeDetector extends Detector<Barcode> {

    private final QRCodeReader reader = new QRCodeReader();
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(byte[] data, int width, int height) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        if ((formats & Barcode.QR_CODE) == 0) {
            return barcodes;
        }
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
            Rect box = null;
            for (ResultPoint point : result.getResultPoints()) {
                if (box == null) {
                    box = new Rect((int) point.getX(), (int) point.getY(), (int) point.getX(), (int) point.getY());
                } else {
                    box.union((int) point.getX(), (int) point.getY());
                }
            }
            // The text is the id, so the same code keeps its tracker from frame to frame.
            barcodes.put(result.getText().hashCode(), new Barcode(result.getText(), box));
        } catch (ReaderException e) {
            // no readable QR code in this frame
        } finally {
            reader.reset();
        }
        return barcodes;
    }

    /** Builds a BarcodeDetector. */
    public static class Builder {

        private int formats = Barcode.QR_CODE;

        /** The context is not needed here. */
        public Builder(Context context) {
        }

        /** The formats to look for, as an or of the Barcode format constants. */
        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}

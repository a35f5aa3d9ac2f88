// Stands in for Google Play Services' mobile vision (not served by the registry): a barcode that
// BarcodeDetector found, with its text and where it lies in the frame.
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

/** A barcode found in a camera frame. */
public class Barcode {

    public static final int QR_CODE = 256;

    /** The text the barcode holds. */
    public final String rawValue;

    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    /** The box around the barcode, in frame pixels. */
    public Rect getBoundingBox() {
        return boundingBox;
    }
}

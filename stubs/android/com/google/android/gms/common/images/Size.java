// Stands in for Google Play Services (not served by the registry): the preview size that
// CameraSource reports.
package com.google.android.gms.common.images;

/** A width and a height in pixels. */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

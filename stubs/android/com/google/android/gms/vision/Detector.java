// Stands in for Google Play Services' mobile vision (not served by the registry): the base of the
// barcode detector. It finds the items in each camera frame and hands them to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

/** Finds items in camera frames and hands them to its processor. */
public abstract class Detector<T> {

    private final Object processorLock = new Object();
    private Processor<T> processor;

    /** The items in one frame (NV21, luminance first), each under an id that stays the same while it is seen. */
    public abstract SparseArray<T> detect(byte[] data, int width, int height);

    /** Whether the detector can work. Decoding needs nothing to be downloaded, so it always can. */
    public boolean isOperational() {
        return true;
    }

    /** Replaces the processor and releases the previous one. */
    public void setProcessor(Processor<T> processor) {
        synchronized (processorLock) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    /** Releases the processor. */
    public void release() {
        setProcessor(null);
    }

    /** Detects the items in one frame and hands them to the processor. */
    public void receiveFrame(byte[] data, int width, int height) {
        SparseArray<T> items = detect(data, width, height);
        synchronized (processorLock) {
            if (processor != null) {
                processor.receiveDetections(items);
            }
        }
    }

    /** Receives the items found in each frame. */
    public interface Processor<T> {

        void receiveDetections(SparseArray<T> items);

        void release();
    }
}

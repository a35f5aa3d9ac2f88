/*
 * Gives the vision MultiProcessor a new tracker for each barcode it starts following. Every
 * tracker gets its own BarcodeGraphic but shares the one overlay, listener and box colour held
 * here.
 */
package barcode;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import de.oblelix.android.ptancore.camera.vision.ui.GraphicOverlay;

/** Makes a BarcodeTracker, with its graphic on the overlay, for each newly detected barcode. */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeTracker.Listener listener;
    private final int color;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, BarcodeTracker.Listener listener, int color) {
        this.overlay = overlay;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // A fresh graphic for each barcode lets several boxes be drawn at once.
        return new BarcodeTracker(new BarcodeGraphic(overlay, color), listener);
    }
}

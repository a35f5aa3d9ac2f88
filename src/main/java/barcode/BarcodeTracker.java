package barcode;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/** Follows one detected barcode: tells the listener of it and keeps its graphic on the overlay. */
public class BarcodeTracker extends Tracker<Barcode> {

    /** Is told of each barcode when it is first seen; called on the camera source's frame thread. */
    public interface Listener {

        void onBarcodeDetected(Barcode barcode);
    }

    private final BarcodeGraphic graphic;
    private final Listener listener;

    public BarcodeTracker(BarcodeGraphic graphic, Listener listener) {
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        // Called only on first sight; later frames go to onUpdate.
        listener.onBarcodeDetected(item);
    }

    @Override
    public void onUpdate(Barcode item) {
        // The graphic's barcode is set before it is added, so its first draw already has a box.
        graphic.updateItem(item);
        graphic.overlay.add(graphic);
    }

    @Override
    public void onDone() {
        // the overlay has no single remove: the graphics still seen are added again with the next frame
        graphic.overlay.clear();
    }
}

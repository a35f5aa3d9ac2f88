/*
 * Strokes a 4-pixel box in the given colour around the bounding box of the barcode that its
 * tracker last set, scaled from frame to overlay coordinates.
 */
package barcode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.barcode.Barcode;

import de.oblelix.android.ptancore.camera.vision.ui.GraphicOverlay;

/** Draws the box around a detected barcode on the graphic overlay. */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint paint = new Paint();
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay<BarcodeGraphic> overlay, int color) {
        super(overlay);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
    }

    /** The barcode as last seen. */
    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once, so the null check and the drawing use the same barcode even if updateItem
        // swaps it in the meantime.
        Barcode current = barcode;
        if (current == null || current.getBoundingBox() == null) {
            return;
        }
        // frame pixels scaled to the overlay
        Rect box = current.getBoundingBox();
        // For example, a left edge at 100 frame pixels with a widthScale of 1.5 is drawn at 150.
        canvas.drawRect(box.left * overlay.widthScale, box.top * overlay.heightScale,
                box.right * overlay.widthScale, box.bottom * overlay.heightScale, paint);
    }
}

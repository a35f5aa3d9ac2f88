package de.oblelix.android.ptancore.camera.vision.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import barcode.BarcodeGraphic;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * View, um beliebige Anotationen über dem UI zu zeichnen
 */
@SuppressWarnings("unused")
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * This lock guards graphics, the preview size, facing and the scale fields. onDraw holds it
     * for the whole draw, so add and clear from other threads wait until drawing ends.
     */
    public final Object lock = new Object();
    public int previewWidth;
    public float widthScale = 1.0f;
    public int previewHeight;
    /**
     * Ursprünlges Erzeugen der Overlay
     *
     * @param context   App-Context
     * @param attrs     Attribute
     */
    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public float heightScale = 1.0f;
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * A set, so adding the same graphic twice keeps one entry. Drawing order is unspecified.
     */
    public final HashSet graphics = new HashSet<>();

    /**
     * Entfernt alle Elemente
     */
    public final void clear() {
        synchronized (this.lock) {
            this.graphics.clear();
        }

        // postInvalidate rather than invalidate, so this may be called off the UI thread.
        this.postInvalidate();
    }

    /**
     * Der Kamera-Preview kann eine andere Breite und Höhe haben, als die View. Es kann dadurch
     * notwendig sein, dass das Overlay erneut Informationen spreichert und daraushin darauf
     * zugreiffen kann.
     *
     * @param previewWidth  Breite des Camera-Previews
     * @param previewHeight Höhe des Camera-Previews
     * @param facing        Zahl, welche die Kamera repräsentiert
     */
    public final void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (this.lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }

        this.postInvalidate();
    }

    /**
     * Dem Overlay wird ein neues Element hinzugefügt.
     *
     * @param graphic Element, welches hinzugefügt werden soll
     */
    public final void add(BarcodeGraphic graphic) {
        synchronized (this.lock) {
            this.graphics.add(graphic);
        }

        this.postInvalidate();
    }


    public List<T> getGraphics() {
        synchronized (this.lock) {
            // Returns a snapshot copy, so callers can iterate without holding the lock. Later
            // changes do not show up in it.
            return new Vector(this.graphics);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this.lock) {
            // Scales are only recomputed once both preview sizes are nonzero, which avoids
            // division by zero. Until then they keep their last values, initially 1.0. Example: a
            // canvas 1080 wide over previewWidth 1024 gives widthScale of about 1.055.
            if (this.previewWidth != 0 && this.previewHeight != 0) {
                this.widthScale = (float) canvas.getWidth() / this.previewWidth;
                this.heightScale = (float) canvas.getHeight() / this.previewHeight;
            }

            Iterator iterator = this.graphics.iterator();
            while (iterator.hasNext()) {
                // draw runs inside the lock while this iterator is open. A Graphic that adds or
                // clears on the same overlay from draw triggers a ConcurrentModificationException.
                Graphic graphic = (Graphic) iterator.next();
                graphic.draw(canvas);
            }
        }
    }


    public abstract static class Graphic {
        public final GraphicOverlay<? extends Graphic> overlay;


        /**
         * Erzeugt ein Referenz-Element für das gegebene Overlay.
         *
         * @param overlay Overlay für das die Linie gezeichnet wird
         */
        public Graphic(GraphicOverlay<? extends Graphic> overlay) {
            // Subclasses reach the overlay's scale and preview fields through this reference.
            this.overlay = overlay;
        }

        /**
         * Zeichnet die Zustandsänderungen auf dem Elemente
         *
         * @param canvas View, welche das Zeichnen begleitet
         */
        public abstract void draw(Canvas canvas);
    }
}

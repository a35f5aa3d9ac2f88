package app.setup;

/** An activation text arrived without a scan. */
public final class QrCodeEvent {

    /**
     * Set once when the event is made; the event only carries the text.
     */
    public final String data;

    public QrCodeEvent(String data) {
        this.data = data;
    }
}

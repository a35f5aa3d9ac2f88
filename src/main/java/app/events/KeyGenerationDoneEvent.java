package app.events;

/** The device keys exist; carries the activation text. */
public final class KeyGenerationDoneEvent {

    /**
     * Set once when the event is made; the event only carries the text.
     */
    public final String data;

    public KeyGenerationDoneEvent(String data) {
        this.data = data;
    }
}

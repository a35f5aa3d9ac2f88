package app.events;

/** Making the device keys failed. */
public final class KeyGenerationFailedEvent {

    /**
     * The cause as it was caught; it may be of any exception type.
     */
    public final Exception error;

    public KeyGenerationFailedEvent(Exception error) {
        this.error = error;
    }
}

package app.status;

/** The device state could not be read. */
public final class StatusError {

    /**
     * The text to show; it is set once when the event is made.
     */
    public final String message;

    public StatusError(String message) {
        this.message = message;
    }
}

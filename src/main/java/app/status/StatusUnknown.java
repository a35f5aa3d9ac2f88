package app.status;

/** The service answered with a device state the app does not know. */
public final class StatusUnknown {

    /**
     * The state as the service sent it, so it can be logged.
     */
    public final String detail;

    public StatusUnknown(String detail) {
        this.detail = detail;
    }
}

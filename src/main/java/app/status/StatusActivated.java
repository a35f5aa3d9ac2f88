package app.status;

/** The device is activated. */
public final class StatusActivated {
}

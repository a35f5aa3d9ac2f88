package app.status;

/** The device is registered and waits for the bank to activate it. */
public final class StatusActivation {
}

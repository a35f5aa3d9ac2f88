package app.status;

/** The device is not registered. */
public final class StatusNew {
}

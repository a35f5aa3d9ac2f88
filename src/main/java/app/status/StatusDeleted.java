package app.status;

/** The bank deleted the device. */
public final class StatusDeleted {
}

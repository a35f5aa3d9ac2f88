package app.deviceevents;

/** Registering a new device key failed. */
public final class UpdateDeviceFailedEvent {
}

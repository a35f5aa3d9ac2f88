package app.deviceevents;

/** The service holds the device's new key. */
public final class UpdateDeviceSucceedEvent {
}

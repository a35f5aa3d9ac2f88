/*
 * Carries the error code and message of a failed device registration to its listeners.
 */
package app.setup;

import app.stamp.TanErrorCode;

/** Registering the device failed. */
public final class DeviceInitErrorEvent {

    public final TanErrorCode error;

    public final String message;

    public DeviceInitErrorEvent(TanErrorCode error, String message) {
        this.error = error;
        this.message = message;
    }
}

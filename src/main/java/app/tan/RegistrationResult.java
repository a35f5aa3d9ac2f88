package app.tan;

import app.stamp.TanErrorCode;

/** The outcome of registering the device: its token, or an error and its message. */
public final class RegistrationResult {

    public String deviceToken;
    /**
     * Set in place of deviceToken when registration fails.
     */
    public TanErrorCode error;
    public String errorMessage;
}

/*
 * Error categories used by StampResponse.status and TanException.status.
 */
package app.stamp;

public enum TanErrorCode {

    ENCRYPTION_ERROR,
    KEYSTORE_ACCESS_FAILED,
    KEY_GENERATION_FAILED,
    IO_ERROR,
    SERVICE_GETSTAMP_ERROR,
    SERVICE_INIT_ERROR,
    INVALID_KEY
}

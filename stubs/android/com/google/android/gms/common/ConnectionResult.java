// Stands in for Google Play Services (not served by the registry): the status codes that
// GoogleApiAvailability answers.
package com.google.android.gms.common;

/** The status codes of a Play Services availability check. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}

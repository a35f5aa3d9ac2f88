/*
 * Wraps the result of a stamp request: the cipher stamp, the HTTP status, a device state code
 * derived from that status and an estimated clock difference to the server. The shorter
 * constructors delegate with zeros. This sets deviceState to 0 when no status is given and
 * switches the time estimate off.
 */
package app.stamp;

import java.io.Serializable;

import state.DeviceStates;

public final class TanResponse extends StampResponse implements Serializable {

    public final int httpStatus;
    public final int deviceState;
    public final String cipherStamp;
    public final long timeDifferenceToServer;


    public TanResponse(String cipherStamp, int httpStatus, long requestDuration, long serverDate) {

        this.cipherStamp = cipherStamp;
        this.httpStatus = httpStatus;

        // 200 or 204 give 3, 410 gives 4, 404 gives 2 and any other nonzero status gives 6. A
        // status of zero means no HTTP status and gives 0.
        if (0 != this.httpStatus) {
            // map the HTTP status to a device state code
            this.deviceState =
                    (200 == this.httpStatus || 204 == this.httpStatus)
                            ? 3
                            : ((410 == this.httpStatus)
                            ? 4
                            : ((404 == this.httpStatus)
                            ? 2 : 6));

        } else {

            this.deviceState = 0;
        }

        // If either value is zero there is no timing data, so no difference is derived.
        if (0 == requestDuration || 0 == serverDate) {

            this.timeDifferenceToServer = 0;

        } else {
            // For example, a 1000 ms request, server date 1400 and now 1500 give 1500 - (1400 - 500) = 600.
            this.timeDifferenceToServer = System.currentTimeMillis() - (serverDate - (requestDuration / 2));
        }
    }

    public TanResponse(int httpStatus) {
        this(null, httpStatus, 0, 0);
    }

    /**
     * In this message-only form, httpStatus and deviceState stay 0 and status is set to
     * SERVICE_GETSTAMP_ERROR.
     */
    public TanResponse(String message) {
        this(null, 0, 0, 0);
        status = TanErrorCode.SERVICE_GETSTAMP_ERROR;
        this.message = message;
    }

    @Override
    public final String toString() {
        return "CipherStampResponse: httpStatus [" + this.httpStatus + "]"
                + " deviceState [" + DeviceStates.nameOf(this.deviceState) + "]"
                + " cipherStamp [" + this.cipherStamp + "]"
                + " timeDifferenceToServer [" + this.timeDifferenceToServer + "]";
    }

}

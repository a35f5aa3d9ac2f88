package app.cipherstamp;

import app.stamp.TanResponse;

/** The answer to a device state request (mode 2). */
public final class EventCipherStampMode2Response {

    /**
     * Set once when the event is made; the event only carries it.
     */
    public final TanResponse response;

    public EventCipherStampMode2Response(TanResponse response) {
        this.response = response;
    }
}

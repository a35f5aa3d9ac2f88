package app.cipherstamp;

import app.stamp.TanResponse;

/** The answer to a stamp request made while waiting for activation (mode 1). */
public final class EventCipherStampMode1Response {

    /**
     * Set once when the event is made; the event only carries it.
     */
    public final TanResponse response;

    public EventCipherStampMode1Response(TanResponse response) {
        this.response = response;
    }
}

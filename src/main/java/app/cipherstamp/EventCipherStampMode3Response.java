package app.cipherstamp;

import app.stamp.TanResponse;

/** The answer to a TAN request (mode 3). */
public final class EventCipherStampMode3Response {

    /**
     * Set once when the event is made; the event only carries it.
     */
    public final TanResponse response;

    public EventCipherStampMode3Response(TanResponse response) {
        this.response = response;
    }
}

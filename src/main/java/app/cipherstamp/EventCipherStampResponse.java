package app.cipherstamp;

import app.stamp.TanResponse;

/** The answer to a stamp request made while a TAN is shown (mode 4). */
public final class EventCipherStampResponse {

    /**
     * Set once when the event is made; the event only carries it.
     */
    public final TanResponse response;

    public EventCipherStampResponse(TanResponse response) {
        this.response = response;
    }
}

package app.events;

import app.stamp.TanResponse;

/** The answer to a stamp request made after an approval (mode 5). */
public final class CheckIdResponseEvent {

    /**
     * Set once when the event is made; the event only carries it.
     */
    public final TanResponse response;

    public CheckIdResponseEvent(TanResponse response) {
        this.response = response;
    }
}

package event;

/** A scanner read an activation text. */
public final class TanUrlEvent {

    /**
     * The text as read, unchecked.
     */
    public final String value;

    public TanUrlEvent(String value) {
        this.value = value;
    }
}

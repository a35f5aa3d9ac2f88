package app.events;

/** Rejecting an order succeeded. */
public final class DeleteIdSuccessEvent {

    /**
     * The stamp id, so listeners can tell which order was rejected.
     */
    private final String id;

    public DeleteIdSuccessEvent(String id) {
        this.id = id;
    }

    /** The id of the order's stamp. */
    public String getId() {
        return id;
    }
}

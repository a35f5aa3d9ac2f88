package app.events;

/** Approving an order succeeded. */
public final class SignIdSuccessEvent {

    /**
     * The stamp id, so listeners can tell which order was approved.
     */
    private final String id;

    public SignIdSuccessEvent(String id) {
        this.id = id;
    }

    /** The id of the order's stamp. */
    public String getId() {
        return id;
    }
}

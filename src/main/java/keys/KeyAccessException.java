package keys;

/** A key could not be made, read or used. */
public class KeyAccessException extends Exception {

    public KeyAccessException(String message) {
        super(message);
    }

    /**
     * The cause comes first, the reverse of Exception's own constructor order.
     */
    public KeyAccessException(Throwable cause, String message) {
        super(message, cause);
    }
}

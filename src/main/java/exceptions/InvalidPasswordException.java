package exceptions;

/** The entered app password is wrong, or it could not be checked. */
public class InvalidPasswordException extends Exception {

    public InvalidPasswordException(String message) {
        // The message is the only detail it carries; there is no cause.
        super(message);
    }
}

/*
 * Shared base for stamp responses, holding an error status code and a message.
 */
package app.stamp;

public abstract class StampResponse {
    public TanErrorCode status;
    public String message;
}

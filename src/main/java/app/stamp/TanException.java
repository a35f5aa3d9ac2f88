/*
 * Checked exception that carries a TanErrorCode along with its message.
 */
package app.stamp;

public final class TanException extends Exception {
  public final TanErrorCode status;

  public TanException(TanErrorCode status, String message) {
    super(message);
    this.status = status;
  }
}

/*
 * Holds an alias together with a byte array, and both fields are final.
 */
package app.stamp;

public final class EncryptedData {
  public final String alias;
  public final byte[] data;

  public EncryptedData(String alias, byte[] data) {
    this.alias = alias;
    this.data = data;
  }
}

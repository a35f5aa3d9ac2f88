package app.tan;

/** What the service learns of a device key: the device's name and the key's modulus bytes. */
public final class KeyRegistrationRequest {

    public final String name;
    /**
     * Only the modulus bytes of the key, not an encoded key.
     */
    public final byte[] publicKey;

    public KeyRegistrationRequest(String name, byte[] publicKey) {
        this.name = name;
        this.publicKey = publicKey;
    }
}

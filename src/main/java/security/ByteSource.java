package security;

/** Supplies bytes, such as a certificate. */
public interface ByteSource {

    /**
     * Returns the bytes this source supplies; each implementation decides where they come from.
     */
    byte[] get();
}

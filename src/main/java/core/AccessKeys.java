package core;

import android.util.Base64;

import java.security.SecureRandom;

/** Makes random access keys. */
public final class AccessKeys {

    private AccessKeys() {
    }

    /** A key of the given number of random bytes, in Base64. */
    public static String generate(int size) {
        byte[] key = new byte[size];
        new SecureRandom().nextBytes(key);
        // NO_WRAP adds no line breaks; e.g. 32 bytes give 44 characters.
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}

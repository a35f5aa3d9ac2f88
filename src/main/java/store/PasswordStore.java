package store;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

import app.keystore.KeyGenerationTask;
import exceptions.InvalidPasswordException;

/** Checks an entered app password against the key files that KeyGenerationTask wrote. */
public final class PasswordStore {

    private PasswordStore() {
    }

    /**
     * A wrong password and any failure to read or decrypt the key files both end in
     * InvalidPasswordException; a failure passes on its message.
     */
    public static void checkPassword(Context context, char[] password) throws InvalidPasswordException {
        byte[] stored;
        try {
            // the private exponent, encrypted with the key derived from the password
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new KeyGenerationTask(password).deriveKey());
            // new BigInteger(bytes) reads the bytes as signed two's complement, so a leading byte
            // of 0x80 or more gives a negative number.
            BigInteger exponent = new BigInteger(aes.doFinal(read(context, "app_pr.key")));
            BigInteger modulus = new BigInteger(read(context, "app_pub.key"));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, exponent));

            // the password, encrypted with the public key
            Cipher rsa = Cipher.getInstance("RSA");
            rsa.init(Cipher.DECRYPT_MODE, key);
            stored = rsa.doFinal(read(context, "app_pr_sec.bin"));
        } catch (Exception e) {
            throw new InvalidPasswordException(e.getMessage());
        }
        // Without padding the decrypted block keeps its leading zeros, so the numbers are compared.
        if (!new BigInteger(1, stored).equals(new BigInteger(1, new String(password).getBytes()))) {
            throw new InvalidPasswordException("wrong password");
        }
    }

    /**
     * Reads a whole file from the app's private files. openFileInput throws FileNotFoundException
     * for a missing file, which checkPassword reports as an invalid password.
     */
    private static byte[] read(Context context, String name) throws IOException {
        try (InputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}

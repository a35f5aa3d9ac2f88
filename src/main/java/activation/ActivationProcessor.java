/*
 * Opens a Base64 message in two steps. The device's RSA private key from KeyStorage unwraps the
 * AES key in bytes 0 to 255. That key and the 12-byte IV at byte 256 then decrypt the AES-GCM text
 * from byte 268, which is read as UTF-8. A failure in the first step raises INVALID_KEY and one in
 * the second raises ENCRYPTION_ERROR.
 */
package activation;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import app.security.KeyStorage;
import app.stamp.TanErrorCode;
import app.stamp.TanException;

/** Decrypts a cipher stamp or an encrypted token: RSA-OAEP AES key (256 bytes), IV (12), AES-GCM text. */
public final class ActivationProcessor {

    public String process(String text, Context context, KeyStorage keys) throws TanException {
        byte[] data, aesKey;
        try {
            data = Base64.decode(text, Base64.DEFAULT);

            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            // OAEP here hashes with SHA-256 but masks with MGF1 over SHA-1, so the sender must pad
            // with the same pair.
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivateKey(context), new OAEPParameterSpec("SHA-256", "MGF1",
                    MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            aesKey = rsa.doFinal(data, 0, 256);
        } catch (Exception e) {
            // the device key does not open it: the service encrypted it for another key
            throw new TanException(TanErrorCode.INVALID_KEY, e.getMessage());
        }
        try {
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 256, 12));
            // Input of 256 to 267 bytes fails at this step or the one above and raises
            // ENCRYPTION_ERROR.
            return new String(aes.doFinal(data, 268, data.length - 268), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new TanException(TanErrorCode.ENCRYPTION_ERROR, e.getMessage());
        }
    }
}

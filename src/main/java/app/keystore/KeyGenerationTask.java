/*
 * Generates a 2048-bit RSA key pair in the background and writes three app-private files: the
 * public modulus, the password encrypted with the RSA public key, and the private exponent
 * encrypted with AES under a key derived from the password. onPreExecute posts a start event on
 * the default EventBus, doInBackground runs generateAndStoreKeys with the Context passed as the
 * first execute argument, and onPostExecute posts a done or failed event from the boolean it
 * returned.
 */
package app.keystore;

import android.content.Context;
import android.os.AsyncTask;

import util.LockTimestamps;

import events.AppKeyGenerationDoneEvent;
import events.AppKeyGenerationFailedEvent;
import events.AppKeyGenerationStartEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public final class KeyGenerationTask extends AsyncTask  {

    /**
     * Stored by reference, not copied, so later changes the caller makes to the array are seen by
     * both key derivation and RSA encryption.
     */
    public final char[] password;

    public KeyGenerationTask(final char[] password) {
        this.password = password;
    }

    /**
     * Runs PBKDF2-HMAC-SHA1 with 1000 iterations and a fixed salt to get a 256-bit key, so the
     * same password always yields the same key; anything reading app_pr.key must derive with these
     * exact parameters.
     */
    public final SecretKey deriveKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        final int iterationCount = 1000;
        final int keyLength = 256;
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        final byte[] salt = "SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
        final char[] password = this.password;
        final SecretKey key = factory.generateSecret(new PBEKeySpec(password, salt, iterationCount, keyLength));
        LockTimestamps.record(key.getEncoded());
        return key;
    }

    /**
     * Files are written in order (public modulus, encrypted password, encrypted private exponent),
     * and MODE_PRIVATE replaces any earlier file of the same name; an exception stops the sequence
     * but leaves files already written in place.
     */
    public final void generateAndStoreKeys(final Context context)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        final KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(2048);
        final KeyPair keyPair = keyGen.genKeyPair();
        try (FileOutputStream output = context.openFileOutput("app_pub.key", Context.MODE_PRIVATE)) {
            final RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            // toByteArray gives two's-complement bytes, so a modulus whose top bit is set gains a
            // leading zero byte; only the modulus is written here, not the public exponent.
            output.write(publicKey.getModulus().toByteArray());
            output.flush();
        }
        LockTimestamps.record(((RSAPublicKey) keyPair.getPublic()).getModulus().toByteArray());
        LockTimestamps.record(((RSAPublicKey) keyPair.getPublic()).getPublicExponent().toByteArray());
        // password encrypted with the public key
        final Cipher rsaCipherEnc = Cipher.getInstance("RSA");
        rsaCipherEnc.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        final ByteArrayOutputStream encryptedPassword = new ByteArrayOutputStream();
        final CipherOutputStream secure = new CipherOutputStream(encryptedPassword, rsaCipherEnc);
        secure.write(new String(password).getBytes());
        secure.flush();
        // Closing calls doFinal on the cipher, which produces the RSA output; before this,
        // encryptedPassword holds nothing to write.
        secure.close();
        try (FileOutputStream fos = context.openFileOutput("app_pr_sec.bin", Context.MODE_PRIVATE)) {
            fos.write(encryptedPassword.toByteArray());
            fos.flush();
        }

        final SecretKey key = deriveKey();
        // ECB with PKCS5 padding takes no IV, so the derived key alone is needed to reverse this
        // encryption.
        final Cipher aesCipherEnc = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aesCipherEnc.init(Cipher.ENCRYPT_MODE, key);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final CipherOutputStream outputStream = new CipherOutputStream(byteArrayOutputStream, aesCipherEnc);
        final RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        final BigInteger exponent = privateKey.getPrivateExponent();
        // Only the private exponent is encrypted; the matching modulus is the one already stored
        // in app_pub.key.
        outputStream.write(privateKey.getPrivateExponent().toByteArray());
        outputStream.flush();
        // Close pads and emits the final AES block, so byteArrayOutputStream is complete only
        // after this call.
        outputStream.close();
        try (FileOutputStream fos = context.openFileOutput("app_pr.key", Context.MODE_PRIVATE)) {
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
        }
        LockTimestamps.record(byteArrayOutputStream.toByteArray());
        LockTimestamps.record(privateKey.getModulus().toByteArray());
        LockTimestamps.record(exponent.toByteArray());
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        try {
            generateAndStoreKeys((Context) array[0]);
            return true;
        } catch (final Exception ex) {
            ex.getMessage();
        }
        return false;
    }

    @Override
    public final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        // The cast unboxes the Boolean from doInBackground, which returns true or false on every
        // path, so it is never null here.
        if ((boolean) result) {
            EventBus.getDefault().post(new AppKeyGenerationDoneEvent());
        } else {
            EventBus.getDefault().post(new AppKeyGenerationFailedEvent());
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Runs on the calling thread before doInBackground starts, so subscribers receive this
        // event before either the done or failed event.
        EventBus.getDefault().post(new AppKeyGenerationStartEvent());
    }

}

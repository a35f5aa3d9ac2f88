/*
 * Contract for the device's key handling: creating and deleting keys by alias, giving out public
 * and private keys, signing, decrypting values and stamps, and opening encrypted streams.
 * ActivationProcessor takes the private key from getPrivateKey(Context) to unwrap the AES key of a
 * stamp.
 */
package app.security;

import android.content.Context;

import java.io.FileNotFoundException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

import app.listener.KeyOperationListener;
import app.navigation.FragmentNavigator.Screen;
import app.stamp.TanException;
import app.stamp.TanStamp;
import keys.KeyAccessException;

/** The device's keys: the settings file key, the device key, and what they sign and decrypt. */
public interface KeyStorage {

    void createDefaultKey(Context context) throws KeyAccessException;

    void initialize(Context context, KeyOperationListener listener, String keyAlias) throws KeyAccessException;

    void deleteKey(String alias);

    /** The service now knows the device by this key alias; an older device key is dropped. */
    void setDeviceId(String alias);

    void clear(Context context);

    void disableUserAuth();

    Screen getState();

    PublicKey getPublicKey(String alias) throws KeyAccessException;

    String sign(Context context, String alias, String message);

    String decryptValue(Context context, String value) throws TanException;

    TanStamp createToken(Context context, String activation) throws TanException;

    /**
     * Returns a cipher stream whose close runs the cipher's final step, so the caller must close
     * it for the last block to be written.
     */
    CipherOutputStream openEncryptedOutput(Context context) throws FileNotFoundException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, KeyAccessException;

    /**
     * The cipher's final step over the last block only runs once the stream is read to its end or
     * closed.
     */
    CipherInputStream openEncryptedInput(Context context) throws FileNotFoundException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, KeyAccessException;

    PrivateKey getPrivateKey(Context context) throws KeyAccessException;
}

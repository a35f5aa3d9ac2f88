package keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import de.oblelix.android.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import activation.ActivationProcessor;

import core.AccessKeys;
import app.navigation.FragmentNavigator.Screen;

import app.config.PassConfig;

import keys.KeyAccessException;
import app.security.KeyStorage;
import app.stamp.TanStamp;

import org.json.JSONException;
import org.json.JSONObject;

import app.listener.KeyOperationListener;

import app.util.VersionCheck;

import app.stamp.TanErrorCode;
import app.stamp.TanException;
import app.stamp.OrderInfo;

/**
 * <h2>KeyStore implementation</h2>
 * Implements the key store support for the <i>Android KeyStore</i> system.<br>
 */
public final class KeyStoreManager implements KeyStorage
{
	/**
	 * The state never changes, so getState always returns KEY_GENERATION.
	 */
	public final Screen state = Screen.KEY_GENERATION;
	public boolean hasUserAuthentication = true;

	/**
	 * The key-missing KeyAccessException is also caught below and wrapped again with the same
	 * message, so callers always see a KeyAccessException.
	 */
	public static PrivateKey loadPrivateKey( Context context, String alias ) throws KeyAccessException
	{
		try
		{
			KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
			// A KeyStore must be loaded before any entry can be read; AndroidKeyStore takes no
			// input stream.
			keyStore.load( null );

			PrivateKey key = ( PrivateKey ) keyStore.getKey( alias, null );

			if( key == null )
				throw new KeyAccessException( context.getString( R.string.key_invalid ) );
			else
				return key;
		}
		catch( Exception e )
		{
			e.getMessage();
			throw new KeyAccessException( e, e.getMessage() );
		}
	}

	public static PublicKey loadPublicKey( String alias ) throws KeyAccessException
	{
		try
		{
			KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
			keyStore.load( null );

			// getCertificate returns null for an unknown alias, and the resulting
			// NullPointerException is wrapped as a KeyAccessException.
			return keyStore.getCertificate( alias ).getPublicKey();
		}
		catch( Exception e )
		{
			e.getMessage();
			throw new KeyAccessException( e, e.getMessage() );
		}
	}

	// create --------------------------------------------------------------------------------------

	@Override
	public void createDefaultKey( final Context context ) throws KeyAccessException
	{

		// create the token access key
		SharedPreferences prefs = context.getSharedPreferences( "device.config", Context.MODE_PRIVATE );

		SharedPreferences.Editor editor = prefs.edit();
		// This replaces any earlier "tan.access" value. apply() writes to disk asynchronously.
		editor.putString( "tan.access", AccessKeys.generate( 4 ) );
		editor.apply();

		// create the key pair used for the encrypted data file
		try
		{
			KeyPairFactory.generateDefaultKeyPair();
		}
		catch( Exception e )
		{
			e.getMessage();
			throw new KeyAccessException( e, e.getMessage() );
		}
	}

	@Override
	public void initialize( final Context context, KeyOperationListener listener, final String keyAlias ) throws KeyAccessException
	{
		// create the key pair for the given alias
		try
		{

			// create the token access key
			SharedPreferences prefs = context.getSharedPreferences( "device.config", Context.MODE_PRIVATE );

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString( "tan.access", AccessKeys.generate( 4 ) );
			editor.apply();

			// create a key with user authentication required?
			if( VersionCheck.matches( 3, 3 ) )
				hasUserAuthentication = false;

			KeyPairFactory.generateKeyPair( keyAlias, hasUserAuthentication );
		}
		catch( Exception e )
		{
			e.getMessage();
			throw new KeyAccessException( e, e.getMessage() );
		}
	}

	// keys ----------------------------------------------------------------------------------------

	/**
	 * <h4>Delete the key with the given alias</h4>
	 * The method deletes the key entry for the given key alias
	 *
	 * @param alias <code>String</code> - The alias to be removed from the <i>AndroidKeyStore</i>
	 */
	@Override
	public void deleteKey( final String alias )
	{
		try
		{
			KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
			keyStore.load( null );

			// Failures are swallowed, so callers cannot tell whether the entry was removed.
			keyStore.deleteEntry( alias );
		}
		catch( Exception e )
		{
			e.getMessage();
		}
	}

	@Override
	public void setDeviceId( final String alias )
	{
		// The alias is fixed and needs no context; only an older device key is dropped.
		if( !PassConfig.getKeyAlias( null ).equals( alias ) )
			deleteKey( alias );
	}

	@Override
	public void clear( final Context context )
	{
		// remove crypted user configuration
		context.deleteFile( "data.pptan" );

		// remove the private key in the keystore
		try
		{
			KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
			keyStore.load( null );

			// If deleting "ppl" throws, the configured alias is not deleted.
			keyStore.deleteEntry( "ppl" );
			keyStore.deleteEntry( PassConfig.getKeyAlias( context ) );
		}
		catch( Exception e )
		{
			e.getMessage();
		}
	}

	@Override
	public void disableUserAuth()
	{
		hasUserAuthentication = false;
	}

	/**
	 * <h4>Return key generation state</h4>
	 * The method retrieves the state current set for the <i>KeyStore</i> implementation.<br>
	 *
	 * @return the current <code>Screen</code> state.
	 */
	@Override
	public Screen getState()
	{
		return state;
	}

	// crypto --------------------------------------------------------------------------------------

	@Override
	public PublicKey getPublicKey( String alias ) throws KeyAccessException
	{
		return loadPublicKey( alias );
	}

	@Override
	public String sign( Context context, String alias, String message )
	{
		try
		{
			// This needs a key that allows PSS padding, SHA-512 and signing, which only
			// generateKeyPair provides; the "ppl" key cannot sign.
			Signature signature = Signature.getInstance( "SHA512withRSA/PSS" );

			PrivateKey key = loadPrivateKey( context, alias );

			signature.initSign( key );
			signature.update( message.getBytes( Charset.forName( "UTF-8" ) ) );

			byte[] data = signature.sign();

			// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output. Any failure,
			// including a null message, returns null instead of throwing.
			return Base64.encodeToString( data, Base64.DEFAULT );
		}
		catch( Exception e )
		{
			e.getMessage();
			return null;
		}
	}

	@Override
	public String decryptValue( Context context, final String value ) throws TanException
	{
		ActivationProcessor processor = new ActivationProcessor();
		return processor.process( value, context, this );
	}

	@Override
	public TanStamp createToken( Context context, String activation ) throws TanException
	{
		ActivationProcessor processor = new ActivationProcessor();

		try
		{
			String json = processor.process( activation, context, this );

			JSONObject stampJson = new JSONObject( json );

			// "token" is required; "id" and "ttl" are optional and keep their defaults when
			// missing.
			TanStamp token = new TanStamp();
			token.token = stampJson.getString( "token" );
			token.orderInfo = OrderInfo.fromMemo( context, stampJson );

			try
			{
				token.id = stampJson.getString( "id" );
			}
			catch( Exception e )
			{
				e.getMessage();
			}

			// Only a JSONException is ignored here; any other exception from setTtl reaches the
			// outer catch and becomes ENCRYPTION_ERROR.
			try
			{
				token.setTtl( stampJson.getString( "ttl" ) );
			}
			catch( JSONException ignored )
			{
			}

			return token;
		}
		catch( TanException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			e.getMessage();
			throw new TanException( TanErrorCode.ENCRYPTION_ERROR, e.getMessage() );
		}
	}

	// output / input ------------------------------------------------------------------------------

	/**
	 * <h4>Open encrypted output</h4>
	 * Open an<br>
	 * <ul>
	 * <li>output stream for encrypted files</li>
	 * </ul>
	 *
	 * @return <code>CipherOutputStream</code> encrypted output stream
	 */
	@Override
	public CipherOutputStream openEncryptedOutput( final Context context )
			throws FileNotFoundException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, KeyAccessException
	{
		// This spec must match the one in openEncryptedInput, or the existing data file cannot be
		// decrypted.
		OAEPParameterSpec spec = new OAEPParameterSpec( "SHA-256", "MGF1", new MGF1ParameterSpec( "SHA-1" ), PSource.PSpecified.DEFAULT );

		Cipher cipher = Cipher.getInstance( "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" );
		// RSA encrypts one block, so with a 2048-bit key and SHA-256 OAEP the plaintext is limited
		// to 256 − 2·32 − 2 = 190 bytes.
		cipher.init( Cipher.ENCRYPT_MODE, loadPublicKey( "ppl" ), spec );

		// MODE_PRIVATE replaces any existing data file.
		OutputStream fileOutput = context.openFileOutput( "data.pptan", Context.MODE_PRIVATE );
		return new CipherOutputStream( fileOutput, cipher );
	}

	/**
	 * <h4>Open encrypted input</h4>
	 * Open an<br>
	 * <ul>
	 * <li>input stream for encrypted files</li>
	 * </ul>
	 *
	 * @return <code>CipherInputStream</code> encrypted input stream
	 */
	@Override
	public CipherInputStream openEncryptedInput( final Context context )
			throws FileNotFoundException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, KeyAccessException
	{
		// The file is opened first, so a missing file raises FileNotFoundException before the
		// private key is loaded.
		FileInputStream fileInput = context.openFileInput( "data.pptan" );

		try
		{
			OAEPParameterSpec spec = new OAEPParameterSpec( "SHA-256", "MGF1", new MGF1ParameterSpec( "SHA-1" ), PSource.PSpecified.DEFAULT );

			Cipher cipher = Cipher.getInstance( "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" );
			cipher.init( Cipher.DECRYPT_MODE, loadPrivateKey( context, "ppl" ), spec );

			return new CipherInputStream( fileInput, cipher );
		}
		catch( Exception e )
		{
			// the file stays closed when the key is missing or the cipher cannot start
			try
			{
				fileInput.close();
			}
			catch( IOException ignored )
			{
			}
			throw e;
		}
	}

	@Override
	public PrivateKey getPrivateKey( final Context context ) throws KeyAccessException
	{
		// This uses the configured alias, not the "ppl" data-file key.
		return loadPrivateKey( context, PassConfig.getKeyAlias( context ) );
	}
}

/*
 * Generates 2048-bit RSA key pairs inside the Android KeyStore provider, so each key stays in the
 * keystore and is later reached by its alias. generateKeyPair takes the alias and allows both
 * encryption and PSS signing, with an optional user-authentication gate. generateDefaultKeyPair
 * always uses the alias "ppl", is limited to OAEP encryption and never requires authentication.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public final class KeyPairFactory
{
	public static void generateKeyPair( String alias, boolean userAuthentication ) throws Exception
	{
		try
		{
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			// The self-signed certificate is valid from now until twenty years later.
			end.add( Calendar.YEAR, 20 );

			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance( KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore" );

			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec
					.Builder( alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY )
					.setKeySize( 2048 )
					.setCertificateNotBefore( start.getTime() )
					.setCertificateNotAfter( end.getTime() )
					.setDigests( "SHA-1", "SHA-256", "SHA-512" )
					.setSignaturePaddings( KeyProperties.SIGNATURE_PADDING_RSA_PSS )
					.setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_RSA_OAEP );

			if( userAuthentication )
			{
				builder.setUserAuthenticationRequired( true );
				// After the user authenticates, the key stays usable for five seconds before
				// another authentication is needed.
				builder.setUserAuthenticationValidityDurationSeconds( 5 );
			}

			KeyGenParameterSpec spec = builder.build();

			keyPairGenerator.initialize( spec );
			// The returned KeyPair is not kept, because the provider has already stored the entry
			// under the alias.
			keyPairGenerator.generateKeyPair();
		}
		catch( InvalidAlgorithmParameterException | NoSuchAlgorithmException e )
		{
			e.getMessage();
			// Only these two checked exceptions are rewrapped. NoSuchProviderException and runtime
			// failures reach the caller unchanged through the throws Exception clause.
			throw new Exception( "KeyPairGeneration failed" );
		}

	}

	public static void generateDefaultKeyPair() throws Exception
	{
		try
		{
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			// The default key's certificate is valid for ten years instead of twenty.
			end.add( Calendar.YEAR, 10 );

			KeyPairGenerator generator = KeyPairGenerator.getInstance( KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore" );

			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec
					.Builder( "ppl", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT )
					.setCertificateNotBefore( start.getTime() )
					.setCertificateNotAfter( end.getTime() )
					.setKeySize( 2048 )
					.setDigests( KeyProperties.DIGEST_SHA256 )
					.setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_RSA_OAEP );

			builder.setUserAuthenticationRequired( false );

			generator.initialize( builder.build() );
			generator.generateKeyPair();
		}
		catch( InvalidAlgorithmParameterException | NoSuchAlgorithmException e )
		{
			e.getMessage();
			throw new Exception( "KeyPairGeneration failed" );
		}
	}
}

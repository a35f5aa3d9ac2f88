/*
 * Registers the RSA public key of the stored key pair with the device service in the background
 * and continues activation with the token it returns. doInBackground sends the key modulus and the
 * device name through DeviceApiClient.registerPublicKey and returns the token string.
 * onPostExecute decrypts that token with the key storage and starts RegisterTokenTask with the
 * plain value. A null token marks the device as not activated and posts UpdateDeviceFailedEvent.
 */
package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import app.config.PassConfig;

import keys.KeyAccessException;

import app.tan.KeyRegistrationRequest;
import app.stamp.TanException;

import app.deviceevents.UpdateDeviceFailedEvent;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import org.greenrobot.eventbus.EventBus;

public final class ServiceKeyTask extends AsyncTask
{
	public final Context context;

	public ServiceKeyTask(Context _context)
	{
		context = _context;
	}

	@Override
	public final Object doInBackground(Object[] _params)
	{
		// register public key of the key storage at the service
		DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
		DeviceApiClient service = new DeviceApiClient(context, deviceManager.storage);
		try {
			PublicKey key = deviceManager.storage
					.getPublicKey(PassConfig.getKeyAlias(context));

			KeyRegistrationRequest req = new KeyRegistrationRequest(
					DeviceManager.deviceName(),
					((RSAPublicKey) key).getModulus().toByteArray());

			return service.registerPublicKey(req);
		}
		catch (KeyAccessException _e) {
			_e.getMessage();
		}

		return null;
	}

	@Override
	public final void onPostExecute(Object _result)
	{
		String token = (String) _result;
		if (token != null) {
			try {
				// Registrierung fehlerfrei -> Registrierungstoken entschlüsseln und
				// Zugriffsschlüssel holen
				DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
				String decrypted = deviceManager.storage.decryptValue(context, token);

				new RegisterTokenTask(context).execute(new String[] { decrypted });
			}
			catch (TanException _e) {
				// A decryption failure ends the registration as a failed one.
				_e.getMessage();
				PassConfig.setActivated(context, false);

				EventBus.getDefault().post(new UpdateDeviceFailedEvent());
			}
		} else {
			// Fehler -> Registrierung war nicht erfolgreich
			PassConfig.setActivated(context, false);

			EventBus.getDefault().post(new UpdateDeviceFailedEvent());
		}
	}
}

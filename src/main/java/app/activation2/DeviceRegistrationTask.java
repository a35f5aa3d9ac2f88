/*
 * Sends a device registration to the service, then persists the token it returns. doInBackground
 * reloads the settings, posts the Base64 public key and the device name as JSON to the
 * user-devices URL, and fills a RegistrationResult with either the deviceToken from a 201 reply or
 * an error code and message. onPostExecute hides the progress and then either posts
 * DeviceInitErrorEvent or writes the token into the callback's SettingsStore. In the success case
 * it also saves the encrypted settings, marks the device activated and posts KeyExchangeDoneEvent.
 */
package app.activation2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import de.oblelix.android.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import util.LockTimestamps;
import app.config.PassConfig;

import app.events.HideProgressEvent;

import app.setup.DeviceInitErrorEvent;
import app.setup.KeyExchangeDoneEvent;

import app.security.KeyStorage;

import app.tan.KeyRegistrationRequest;
import app.tan.RegistrationResult;
import app.stamp.TanErrorCode;
import org.greenrobot.eventbus.EventBus;

/**
 * Registers the public key at the service in background and stores the returned device
 * token.
 */
public final class DeviceRegistrationTask extends AsyncTask
{
	/**
	 * Callback for this task.
	 */
	public interface RegistrationCallback
	{
	}

	public final Context context;
	public final KeyStorage store;
	/**
	 * Must in practice be a KeyGenerationSubscriber.TokenCallback, because onPostExecute casts it
	 * to that type to reach its settings and owner.
	 */
	public final RegistrationCallback listener;

	/**
	 * @param _context Context for strings and settings.
	 * @param _store Key storage used for the service requests.
	 * @param _listener Callback whose settings receive the device token.
	 */
	public DeviceRegistrationTask(Context _context, KeyStorage _store,
			KeyGenerationSubscriber.TokenCallback _listener)
	{
		context = _context;
		store = _store;
		listener = _listener;
	}

	@Override
	public final Object doInBackground(Object[] _params)
	{
		DeviceApiClient client = new DeviceApiClient(context, store);
		// _params[0] must be the KeyRegistrationRequest carrying the public key bytes and the
		// device name.
		KeyRegistrationRequest request = (KeyRegistrationRequest) _params[0];
		Context clientContext = client.context;
		TanErrorCode errorCode = TanErrorCode.SERVICE_INIT_ERROR;
		RegistrationResult result = new RegistrationResult();
		try {
			// Reloading replaces the client's config before the URL is derived from it, so the
			// address reflects the stored settings at the time the task runs.
			client.config = SettingsStore.load(clientContext, client.storage);
			String address = DeviceApiClient.getUserDevicesUrl(client.config);
			URL url = new URL(address);

			JSONObject body = new JSONObject();
			body.put("publicKey", Base64.encodeToString(request.publicKey, Base64.DEFAULT));
			body.put("name", request.name);
			body.toString();

			Properties headers = new Properties();
			client.fillDeviceProperties(headers);

			HttpURLConnection connection =
					DeviceApiClient.openPostConnection(url, body, headers);
			connection.getResponseCode();
			// Only 201 counts as success; any other status, including 200, becomes
			// SERVICE_INIT_ERROR with the numeric status as the message.
			if (connection.getResponseCode() == 201) {
				JSONObject json = DeviceApiClient.readJsonResponse(connection);
				result.deviceToken = json.getString("deviceToken");
				json.getString("deviceToken");
			} else {
				String status = String.valueOf(connection.getResponseCode());
				result.error = errorCode;
				result.errorMessage = status;
			}
		}
		catch (SocketTimeoutException _e) {
			_e.getMessage();
			result.error = TanErrorCode.IO_ERROR;
			// Unlike the other catch branches, a timeout is classed as IO_ERROR and carries a
			// fixed German connection-failure text rather than a localized string.
			result.errorMessage = "Verbindungsaufbau nicht m\u00f6glich";
		}
		catch (JSONException _e) {
			_e.getMessage();
			String message = clientContext.getString(R.string.service_unknown_response,
					LockTimestamps.getUserName(clientContext)) + "\n(" + _e.getMessage() + ")";
			result.error = errorCode;
			result.errorMessage = message;
		}
		catch (Exception _e) {
			_e.getMessage();
			// Any other exception, such as a malformed URL, keeps SERVICE_INIT_ERROR and uses the
			// exception message, which can be null.
			String message = _e.getMessage();
			result.error = errorCode;
			result.errorMessage = message;
		}

		return result;
	}

	@Override
	public final void onPostExecute(Object _result)
	{
		RegistrationResult response = (RegistrationResult) _result;
		KeyGenerationSubscriber.TokenCallback cb = (KeyGenerationSubscriber.TokenCallback) listener;

		EventBus.getDefault().post(new HideProgressEvent());

		if (response.error != null) {
			EventBus.getDefault().post(new DeviceInitErrorEvent(response.error, response.errorMessage));
			return;
		}

		// persist the device token returned by the service
		String token = response.deviceToken;

		SettingsStore config = cb.config;
		// The token goes into the in-memory settings first and reaches storage only through the
		// encrypted write below; activation is set only after that write completes.
		config.putString("device-token", token);

		try {
			try (OutputStream stream = config.storage.openEncryptedOutput(config.context)) {

				stream.write(config.json.toString().getBytes());
				stream.flush();
			}

			PassConfig.setActivated(cb.owner.context, true);

			EventBus.getDefault().post(new KeyExchangeDoneEvent());
		}
		catch (Exception _e) {
			KeyGenerationSubscriber.getErrorMessage(_e);

			// A failed write or encryption is reported as ENCRYPTION_ERROR, and in that case the
			// device is not marked activated.
			EventBus.getDefault().post(new DeviceInitErrorEvent(
					TanErrorCode.ENCRYPTION_ERROR, KeyGenerationSubscriber.getErrorMessage(_e)));
		}
	}

	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
	}
}

/*
 * Uploads a push token to the device service in the background and clears the push.token.changed
 * flag when the service answers 200. Nothing is sent when no device token is stored. Exceptions
 * are caught and dropped and onPostExecute ignores the result, so callers get no feedback.
 */
package app.activation2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.net.URL;

import org.json.JSONObject;

import app.security.KeyStorage;

public final class PushTokenUploadTask extends AsyncTask
{
	public final Context context;
	public final String token;
	public final KeyStorage store;

	public PushTokenUploadTask(String _token, Context _context, KeyStorage _store)
	{
		token = _token;
		context = _context;
		store = _store;
	}

	@Override
	public final Object doInBackground(Object[] _params)
	{
		DeviceApiClient client = new DeviceApiClient(context, store);
		String deviceToken = client.config.getString("device-token");
		if (deviceToken != null && !deviceToken.isEmpty()) {
			SettingsStore config = client.config;
			// The address embeds the stored device token, giving base URL + v1/devices/ + token +
			// /push.
			String address = DeviceApiClient.getServiceBaseUrl(config) + "v1/devices/"
					+ config.getString("device-token") + "/push";
			try {
				URL url = new URL(address);
				JSONObject body = client.buildDeviceInfo(token);
				body.toString();
				if (DeviceApiClient.openPutConnection(url, body).getResponseCode() == 200) {
					Context clientContext = client.context;
					SharedPreferences.Editor edit = clientContext
							.getSharedPreferences("device.config", Context.MODE_PRIVATE)
							.edit();
					// The flag is cleared only here; any other status or an exception leaves it
					// unchanged.
					edit.putBoolean("push.token.changed", false);
					edit.apply();
				}
			}
			catch (Exception _e) {
				_e.getMessage();
			}
		}

		return null;
	}

	@Override
	public final void onPostExecute(Object _result)
	{
		// ignore response
	}
}

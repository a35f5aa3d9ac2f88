/*
 * Fetches a cipher stamp from the device service on a worker thread and hands the outcome to
 * subscribers over the EventBus. doInBackground starts a KeepAliveRunnable thread and builds a
 * DeviceApiClient from the KeyStorage passed as the first execute argument. It then sends a GET to
 * the stamp URL with the mode header and the device properties, and turns the HTTP status or any
 * exception into a TanResponse. onPostExecute posts that response wrapped in an event chosen by
 * the requestMode given at construction.
 */
package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import app.common.KeepAliveRunnable;

import de.oblelix.android.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Objects;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import util.LockTimestamps;

import app.events.CheckIdResponseEvent;

import app.cipherstamp.EventCipherStampMode1Response;
import app.cipherstamp.EventCipherStampMode2Response;
import app.cipherstamp.EventCipherStampMode3Response;
import app.cipherstamp.EventCipherStampResponse;

import app.security.KeyStorage;

import app.util.VersionCheck;

import app.stamp.StampResponse;
import app.stamp.TanErrorCode;
import app.stamp.TanResponse;
import org.greenrobot.eventbus.EventBus;

public final class CipherStampFetchTask extends AsyncTask
{
	public final Context context;
	/**
	 * Selects which event onPostExecute posts: values matched for 2, 3, 1 and 5 each have their
	 * own event type, and any other value gets the generic EventCipherStampResponse.
	 */
	public final int requestMode;

	public CipherStampFetchTask(Context _context, int _requestMode)
	{
		context = _context;
		requestMode = _requestMode;
	}

	@Override
	public final Object doInBackground(Object[] _params)
	{
		// The keep-alive runs on its own thread, is started before the request, and is never
		// stopped or joined in this class.
		KeepAliveRunnable keepAlive = new KeepAliveRunnable(4, context);

		new Thread(keepAlive).start();

		// _params[0] must be a KeyStorage; a missing or differently typed argument throws here,
		// before any request is sent.
		DeviceApiClient client = new DeviceApiClient(context, (KeyStorage) _params[0]);
		Context clientContext = client.context;
		// Only a non-success status outside 204, 404 and 410 gets this error code; exceptions
		// produce responses built from a message alone.
		TanErrorCode errorCode = TanErrorCode.SERVICE_GETSTAMP_ERROR;
		String address = DeviceApiClient.getStampUrl(client.config);
		StampResponse response;
		try {
			URL url = new URL(address);
			Properties headers = new Properties();
			headers.setProperty("X-CIPHERSTAMP-MODE", "M001");
			client.fillDeviceProperties(headers);

			// The two timestamps bracket only the opening of the connection; their difference is
			// stored in the TanResponse together with the server Date header.
			long requestStart = System.currentTimeMillis();
			HttpURLConnection connection = DeviceApiClient.openGetConnection(url, headers);
			long requestEnd = System.currentTimeMillis();

			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				JSONObject json = DeviceApiClient.readJsonResponse(connection);
				json.toString();
				int statusCode = connection.getResponseCode();
				long date = connection.getDate();
				response = new TanResponse(json.getString("cipherStamp"), statusCode,
						requestEnd - requestStart, date);
			} else if (responseCode != 204 && responseCode != 404
					&& responseCode != 410)
			{
				// Example: an HTTP 500 gives a response with status SERVICE_GETSTAMP_ERROR and
				// message "500", so a receiver checking status != null sees an error.
				StampResponse failed = new TanResponse(responseCode);
				failed.status = errorCode;
				failed.message = String.valueOf(responseCode);
				response = failed;
			} else {
				// 204, 404 and 410 land here, and unlike the branch above no status or message is
				// set on the response.
				response = new TanResponse(responseCode);
			}
		}
		catch (SocketTimeoutException _e) {
			_e.getMessage();
			// A timeout reports the localized connection-not-possible text instead of the
			// exception message.
			response = new TanResponse(
					clientContext.getString(R.string.connection_not_possible));
		}
		catch (IOException | GeneralSecurityException _e) {
			_e.getMessage();
			response = new TanResponse(_e.getMessage());
		}
		catch (JSONException _e) {
			_e.getMessage();
			// Malformed JSON or a missing cipherStamp field ends up here; the text shown to the
			// user contains the user name and, in parentheses, the parser message.
			response = new TanResponse(clientContext.getString(
					R.string.service_unknown_response,
					LockTimestamps.getUserName(clientContext)) + "\n(" + _e.getMessage() + ")");
		}

		return response;
	}

	@Override
	public final void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	public final void onPostExecute(Object _result)
	{
		TanResponse response = (TanResponse) _result;
		Objects.toString(response);

		// The checks run in the order 2, 3, 1, 5, and the first match decides the single event
		// that is posted.
		if (VersionCheck.matches(2, requestMode)) {
			EventBus.getDefault().post(new EventCipherStampMode2Response(response));
		} else if (VersionCheck.matches(3, requestMode)) {
			EventBus.getDefault().post(new EventCipherStampMode3Response(response));
		} else if (VersionCheck.matches(1, requestMode)) {
			EventBus.getDefault().post(new EventCipherStampMode1Response(response));
		} else if (VersionCheck.matches(5, requestMode)) {
			EventBus.getDefault().post(new CheckIdResponseEvent(response));
		} else {
			EventBus.getDefault().post(new EventCipherStampResponse(response));
		}
	}

	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
	}
}

/*
 * Deletes the device registration for a stamp id at the service in the background and reports the
 * outcome over the EventBus. The stamp id is signed together with the stored device id through
 * KeyStorage, and then DeviceApiClient sends a DELETE request. onPostExecute posts
 * DeleteIdSuccessEvent with the response body only for status 200 without an error.
 */
package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import app.config.PassConfig;

import app.events.DeleteIdFailedEvent;
import app.events.DeleteIdSuccessEvent;

import app.security.KeyStorage;
import org.greenrobot.eventbus.EventBus;

public final class DeleteDeviceTask extends AsyncTask
{
	public final Context context;
	public final KeyStorage store;

	public DeleteDeviceTask(Context _context, KeyStorage _store)
	{
		context = _context;
		store = _store;
	}

	@Override
	public final Object doInBackground(Object[] _params)
	{
		if (_params == null) {
			// With no parameters the task returns a result with status 0, which onPostExecute
			// reports as a failure.
			TaskResult result = new TaskResult();

			result.statusCode = 0;
			result.body = null;

			return result;
		}

		// The first parameter must be the stamp id; it is used both for signing and as the
		// target of the DELETE request.
		String stampId = (String) _params[0];
		String deviceId = PassConfig.getDeviceId(context);
		String signature = store.sign(context, deviceId, stampId);
		DeviceApiClient client = new DeviceApiClient(context, store);
		return client.sendDeviceRequest(signature, stampId, "DELETE");
	}

	@Override
	public final void onPostExecute(Object _result)
	{
		TaskResult result = (TaskResult) _result;

		if (result.error != null || result.statusCode != 200) {
			EventBus.getDefault().post(new DeleteIdFailedEvent());
		} else {
			EventBus.getDefault().post(new DeleteIdSuccessEvent(result.body));
		}
	}
}

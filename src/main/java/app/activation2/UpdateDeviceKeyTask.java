/*
 * Sends a signed stamp id in the background. doInBackground signs params[0] under the device id
 * from PassConfig and passes it to sendDeviceRequest with PATCH; onPostExecute then posts a
 * SignIdSuccessEvent carrying the stamp id, or a SignIdFailedEvent. Success needs both no stored
 * error and status 200.
 */
package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import app.config.PassConfig;
import org.greenrobot.eventbus.EventBus;
import app.security.KeyStorage;
import app.events.SignIdFailedEvent;
import app.events.SignIdSuccessEvent;

public final class UpdateDeviceKeyTask extends AsyncTask<String, Void, TaskResult> {
    public final Context context;
    public final KeyStorage storage;

    public UpdateDeviceKeyTask(Context context, KeyStorage storage) {
        this.context = context;
        this.storage = storage;
    }

    public final TaskResult doInBackground(String... params) {
        TaskResult result;

        // A null params array gives statusCode 0 and no error, which onPostExecute reports as a
        // failure; a non-null array must hold at least one element.
        if (params == null) {
            result = new TaskResult();
            result.statusCode = 0;
            result.body = null;
            return result;
        }
        else {
            final String deviceId = PassConfig.getDeviceId(context);
            // The device id serves as the key alias for signing here, whereas RegisterTokenTask
            // signs under PassConfig.getKeyAlias.
            final String signature = storage.sign(context, deviceId, params[0]);
            final DeviceApiClient apiClient = new DeviceApiClient(context, storage);

            return apiClient.sendDeviceRequest(signature, params[0], "PATCH");
        }
    }

    @Override
    public final void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    public final void onPostExecute(TaskResult result) {
        // result.body is the stamp id that was sent, so the success event carries the request's
        // own id rather than data from the server.
        final boolean success = result.error==null && result.statusCode==200;

        if (success)
            EventBus.getDefault().post(new SignIdSuccessEvent(result.body));
        else
            EventBus.getDefault().post(new SignIdFailedEvent());
    }
}

package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import app.config.PassConfig;
import org.greenrobot.eventbus.EventBus;
import app.security.KeyStorage;
import app.events.SignIdFailedEvent;
import app.events.SignIdSuccessEvent;

/**
 * Sends a PATCH stamp request for params[0] and reports the outcome through EventBus.
 */
public final class UpdateDeviceKeyTask extends AsyncTask<String, Void, TaskResult> {
    public final Context context;
    public final KeyStorage sdk;

    public UpdateDeviceKeyTask(Context context, KeyStorage sdk) {
        this.context = context;
        this.sdk = sdk;
    }

    public final TaskResult doInBackground(String... params) {
        TaskResult result;

        // A null params array yields statusCode 0, which onPostExecute treats as failure. An empty
        // array still throws ArrayIndexOutOfBoundsException on params[0].
        if (params == null) {
            result = new TaskResult();
            result.statusCode = 0;
            result.body = null;
            return result;
        }
        else {
            final Context appContext = context;
            final String appID = PassConfig.getDeviceId(appContext);
            // The signature is built over params[0] using the device ID, and params[0] is also
            // sent as the request "id".
            final String signId = sdk.sign(appContext, appID, params[0]);
            final DeviceApiClient apiClient = new DeviceApiClient(appContext, sdk);

            result = apiClient.sendDeviceRequest(signId, params[0], "PATCH");

            return result;
        }
    }

    @Override
    public final void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    public final void onPostExecute(TaskResult result) {
        // Success requires both no exception and exactly HTTP 200. Any other 2xx response counts
        // as failure.
        final boolean success = result.error==null && result.statusCode==200;

        if (success)
            EventBus.getDefault().post(new SignIdSuccessEvent(result.body));
        else
            EventBus.getDefault().post(new SignIdFailedEvent());
    }
}

/*
 * Registers an encrypted token in the background. doInBackground signs params[0] with the key
 * under PassConfig's key alias and sends it through DeviceApiClient.updateToken; onPostExecute
 * then records the outcome on the UI thread and posts an EventBus event. Only a result of exactly
 * 200 counts as success, and that path stores the device id in the key storage and the key alias
 * in the "device.config" preferences.
 */
package app.activation2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.config.PassConfig;
import app.deviceevents.UpdateDeviceFailedEvent;
import app.deviceevents.UpdateDeviceSucceedEvent;
import org.greenrobot.eventbus.EventBus;
import app.security.KeyStorage;

public final class RegisterTokenTask extends AsyncTask<String, Void, Integer> {

    public final Context context;

    public RegisterTokenTask(Context context) {
        this.context = context;
    }

    public final Integer doInBackground(String... params) {
        try {
            final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            final KeyStorage storage = deviceManager.storage;
            // params[0] is both the value sent and the data signed; called with no argument, the
            // index throws, the exception is caught below and the task ends as a failure.
            final String signature = storage.sign(context, PassConfig.getKeyAlias(context), params[0]);

            final DeviceApiClient apiClient = new DeviceApiClient(context, storage);
            return apiClient.updateToken(params[0], signature);
        } catch (Exception e) {
            // Null, like any status other than 200, sends onPostExecute to the failure branch.
            return null;
        }
    }

    public final void onPostExecute(Integer result) {

        if (result != null && 200 == result) {
            PassConfig.setTokenRegistered(context, true);
            // A new DeviceManager is created here instead of reusing the one from doInBackground,
            // so the device id is written through whatever storage the factory returns now.
            final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            final String deviceId = PassConfig.getDeviceId(context);
            deviceManager.storage.setDeviceId(deviceId);

            final String tanKeyAlias = PassConfig.getKeyAlias(context);
            final SharedPreferences deviceSharedPreferences = context.getSharedPreferences("device.config", Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit = deviceSharedPreferences.edit();
            edit.putString("bankkey.alias", tanKeyAlias);
            // apply writes the preferences asynchronously, so the success event may be posted
            // before they reach disk.
            edit.apply();
            EventBus.getDefault().post(new UpdateDeviceSucceedEvent());
        } else {
            PassConfig.setTokenRegistered(context, false);
            EventBus.getDefault().post(new UpdateDeviceFailedEvent());
        }
    }
}

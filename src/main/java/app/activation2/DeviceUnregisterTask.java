/*
 * Re-initializes the given key storage under the configured alias on a background thread, without
 * creating a default key first. On success it chains into ServiceKeyTask. On failure it marks the
 * app as not activated and posts UpdateDeviceFailedEvent, so the activation flag changes only on
 * the failure path.
 */
package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import app.config.PassConfig;
import app.deviceevents.UpdateDeviceFailedEvent;
import app.listener.KeyOperationListener;
import app.security.KeyStorage;
import org.greenrobot.eventbus.EventBus;

/**
 * Speichert die Schlüssel mit dem hinterlegten Passwort erneut; bei Erfolg startet ServiceKeyTask,
 * sonst wird die Aktivierung zurückgesetzt und ein Fehlerereignis gesendet
 */
public final class DeviceUnregisterTask extends AsyncTask<KeyStorage, Void, TaskResult2> {

    public final Context              context;
    public final KeyOperationListener listener;

    public DeviceUnregisterTask(Context context, KeyOperationListener listener) {

        this.context  = context;
        this.listener = listener;
    }

    @Override
    public final TaskResult2 doInBackground(KeyStorage ... stores) {

        TaskResult2 result;

        try {

            // An empty argument array throws here and ends up as a failed result, which takes the
            // deactivation path below.
            KeyStorage storage  = stores[0];
            String     keyAlias = PassConfig.getKeyAlias(context);
            "".toCharArray();
            storage.initialize(context, listener, keyAlias);
            result = new TaskResult2(true, null);

        } catch (Exception ex) {

            ex.getMessage();
            result = new TaskResult2(false, ex);
        }

        return result;
    }

    @Override
    public final void onPostExecute(TaskResult2 result) {

        if(result.success) {

            // ServiceKeyTask is given only the context and an empty argument list.
            ServiceKeyTask task = new ServiceKeyTask(context);
            task.execute(new String[0]);

        } else {

            PassConfig.setActivated(context, false);

            EventBus eventBus   = EventBus.getDefault();
            Object failedEvent = new UpdateDeviceFailedEvent();
            eventBus.post(failedEvent);
        }
    }

    @Override
    public final void onPreExecute() {

        super.onPreExecute();
    }
}

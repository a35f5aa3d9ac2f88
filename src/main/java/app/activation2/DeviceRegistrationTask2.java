package app.activation2;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.config.PassConfig;
import app.events.KeyGenerationDoneEvent;
import app.events.KeyGenerationFailedEvent;
import app.listener.KeyOperationListener;
import app.security.KeyStorage;
import org.greenrobot.eventbus.EventBus;

/**
 * Die Schlüssel werden im übergebenen Schlüsselspeicher erzeugt und gespeichert,
 * das Ergebnis wird als Ereignis gesendet
 */
public final class DeviceRegistrationTask2 extends AsyncTask<KeyStorage, Void, TaskResult2> {

    public final Context              context;
    public final KeyOperationListener listener;
    public final String               data;

    /**
     * The password parameter is accepted but not stored. doInBackground reads it from PassConfig
     * instead.
     */
    public DeviceRegistrationTask2(FragmentActivity context, KeyOperationListener listener, String data, char[] password) {

        this.context    = context;
        this.listener   = listener;
        this.data       = data;
    }

    @Override
    public final TaskResult2 doInBackground(KeyStorage ... stores) {

        String password;
        Context context     = this.context;
        KeyStorage storage;
        KeyOperationListener listener = this.listener;
        TaskResult2 _return = null;

        try {

            storage  = stores[0];
            // The key pair must exist before storeKeys can persist it with the password.
            storage.createDefaultKey(context);
            password = PassConfig.getKeyAlias(context);
            storage.initialize(context, listener, password);
            _return = new TaskResult2(true, null);

        } catch (Exception ex) {

            ex.getMessage();
            _return = new TaskResult2(false, ex);
        }

        return _return;
    }


    @Override
    public final void onPostExecute(TaskResult2 result) {

        EventBus $event;
        Object $trigger;

        // Runs on the UI thread. The stored data is forwarded only on success, so the subscriber
        // can parse it.
        if(result.success) {

            $event  = EventBus.getDefault();
            $trigger = new KeyGenerationDoneEvent(data);

        } else {

            $event   = EventBus.getDefault();
            $trigger = new KeyGenerationFailedEvent(result.error);
        }

        $event.post($trigger);
    }

    @Override
    public final void onPreExecute() {

        super.onPreExecute();
    }
}

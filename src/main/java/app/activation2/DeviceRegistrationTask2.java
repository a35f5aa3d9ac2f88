/*
 * Runs key creation off the main thread: creates the default key in the given storage, then
 * initializes the storage under the configured alias. It then posts a done event carrying the
 * constructor's data, or a failed event carrying the exception. KeyGenerationSubscriber's handlers
 * accept both events and parse the data as properties text.
 */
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

    public DeviceRegistrationTask2(FragmentActivity context, KeyOperationListener listener, String data, char[] password) {

        this.context    = context;
        this.listener   = listener;
        this.data       = data;
    }

    @Override
    public final TaskResult2 doInBackground(KeyStorage ... stores) {

        String keyAlias;
        KeyStorage storage;
        TaskResult2 result = null;

        try {

            // Needs at least one storage; with none, the index error is caught like any other
            // failure and reported as a failed result.
            storage  = stores[0];
            storage.createDefaultKey(context);
            keyAlias = PassConfig.getKeyAlias(context);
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

        EventBus eventBus;
        Object resultEvent;

        // Runs on the main thread after doInBackground; result is never null, because both
        // branches there build one.
        if(result.success) {

            eventBus  = EventBus.getDefault();
            resultEvent = new KeyGenerationDoneEvent(data);

        } else {

            eventBus   = EventBus.getDefault();
            resultEvent = new KeyGenerationFailedEvent(result.error);
        }

        eventBus.post(resultEvent);
    }

    @Override
    public final void onPreExecute() {

        super.onPreExecute();
    }
}

package tasks;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.activation2.CipherStampFetchTask;
import app.activation2.DeviceManagerFactory;

/** After a short pause, asks the service whether the device has been activated (mode 1). */
public final class ActivationTask {

    public final CipherStampFetchTask task;

    public ActivationTask(FragmentActivity activity) {
        task = new CipherStampFetchTask(activity, 1);
        // Handler() uses the looper of the calling thread, so this has to be constructed on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the task is cancelled during the 2000 ms pause, the fetch never runs.
                if (!task.isCancelled()) {
                    task.execute(DeviceManagerFactory.createDeviceManager().storage);
                }
            }
        }, 2000L);
    }
}

/*
 * Starts DeleteDeviceTask for one stamp id and, on a separate timer, posts a RefreshEvent two
 * seconds later.
 */
package app.activation2;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import app.security.KeyStorage;
import app.uievents.RefreshEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Startet DeleteDeviceTask und sendet nach zwei Sekunden ein RefreshEvent
 */
public final class ScheduledSyncRunnable implements Runnable {

    /**
     * Posts one RefreshEvent on the timer's thread when the scheduled time elapses.
     */
    public static final class DelayedEventPostTask extends TimerTask {

        public DelayedEventPostTask() {

            super();
        }

        @Override
        public final void run() {

            EventBus bus = EventBus.getDefault();
            RefreshEvent refreshEvent = new RefreshEvent();
            bus.post(refreshEvent);
        }
    }

    public final DeviceManager deviceManager;
    public final Context       context;
    public final String        stampId;

    public ScheduledSyncRunnable(DeviceManager deviceManager, Context context, String stampId) {

        this.deviceManager = deviceManager;
        this.context       = context;
        this.stampId       = stampId;
    }

    @Override
    public final void run() {

        long delayMillis = 2000L;

        KeyStorage storage = deviceManager.storage;
        // The stamp id travels as the single AsyncTask argument, while the storage goes to the
        // constructor.
        new DeleteDeviceTask(context, storage).execute(new String[]{stampId});
        Timer timer = new Timer();
        DelayedEventPostTask task = new DelayedEventPostTask();
        // The refresh fires after 2000 ms whether or not the deletion has finished or succeeded;
        // each run creates its own Timer.
        timer.schedule(task, delayMillis);
    }
}

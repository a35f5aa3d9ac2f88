/*
 * Handles the two swipe gestures for a TanFragment. Both read "comfort.modus.possible" from the
 * private "device.config" preferences, treating a missing value as false. When the value is false,
 * either swipe starts a DeviceUnregisterTask. When it is true, the standard swipe schedules a sync
 * 500 ms later and the comfort swipe starts an UpdateDeviceKeyTask for the current stamp id plus a
 * timer task after 2000 ms. In both true cases the fragment is marked loading and its
 * pull-to-refresh and refresh menu item are disabled.
 */
package app.activation;

import android.content.Context;
import android.os.Handler;

import de.oblelix.android.ptancore.widgets.SwipeButton;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.DeviceUnregisterTask;
import app.activation2.LongRunningSignIdTimerTask;
import app.activation2.ScheduledSyncRunnable;
import app.activation2.UpdateDeviceKeyTask;
import app.security.KeyStorage;

import java.util.Timer;

public final class SwipeConfirmListener implements SwipeButton.OnSwipeListener {

    public final TanFragment fragment;

    public SwipeConfirmListener(TanFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSwipeStandard() {
        DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
        Context context = fragment.getContext();
        // A fragment without a context gets no work at all.
        if (context == null) {
            return;
        }
        if (!context.getSharedPreferences("device.config", Context.MODE_PRIVATE).getBoolean("comfort.modus.possible", false)) {
            DeviceUnregisterTask deviceUnregisterTask = new DeviceUnregisterTask(context, deviceManager.listener);
            KeyStorage storage = deviceManager.storage;
            deviceUnregisterTask.execute(new KeyStorage[]{storage});
        } else {
            String stampId = fragment.stamp.id;
            // The no-argument Handler uses the calling thread's looper, so the sync runnable runs
            // on that thread.
            Handler handler = new Handler();
            // Start the sync after a 500 ms delay
            handler.postDelayed(new ScheduledSyncRunnable(deviceManager, context, stampId), 500);
            fragment.loading = true;
            fragment.swipeRefreshLayout.setEnabled(false);
            fragment.refreshMenuItem.setEnabled(false);
        }
    }

    public final void onSwipeComfort() {
        DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        boolean comfortPossible = context.getSharedPreferences("device.config", Context.MODE_PRIVATE).getBoolean("comfort.modus.possible", false);
        KeyStorage storage = deviceManager.storage;
        if (!comfortPossible) {
            DeviceUnregisterTask deviceUnregisterTask = new DeviceUnregisterTask(context, deviceManager.listener);
            deviceUnregisterTask.execute(new KeyStorage[]{storage});
        } else {
            // Request updated device key
            String stampId = fragment.stamp.id;
            final UpdateDeviceKeyTask updateDeviceKeyTask = new UpdateDeviceKeyTask(context, storage);
            updateDeviceKeyTask.execute(new String[]{stampId});
            // Each comfort swipe creates a new Timer, whose own thread runs the task after 2000
            // ms.
            new Timer().schedule(new LongRunningSignIdTimerTask(), 2000);
            fragment.loading = true;
            fragment.swipeRefreshLayout.setEnabled(false);
            fragment.refreshMenuItem.setEnabled(false);
        }
    }
}

package app.activation;

import android.app.Activity;
import android.widget.Toast;

/**
 * Posted with runOnUiThread, because session callbacks arrive on the background thread.
 */
public final class ToastRunnable implements Runnable {
    /**
     * Activity used as the toast context.
     */
    public final Activity activity;

    /**
     * Message displayed by toast.
     */
    public final String message;

    /**
     * The message is always the fixed text "Failed".
     */
    public ToastRunnable(Activity activity) {
        this.activity = activity;
        // Display failed toast notification.
        message = "Failed";
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

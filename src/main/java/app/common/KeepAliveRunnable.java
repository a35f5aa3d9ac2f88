package app.common;

import android.content.Context;

/** Runs beside a stamp request; there is nothing for it to keep alive. */
public final class KeepAliveRunnable implements Runnable {

    /**
     * Both arguments are ignored, and running it does nothing.
     */
    public KeepAliveRunnable(int count, Context context) {
    }

    @Override
    public void run() {
    }
}

package app.polling;

import android.content.Context;
import android.os.Handler;

import app.activation2.CipherStampFetchTask;
import app.security.KeyStorage;

/** After a short pause, asks the service once more whether an approved order is done (mode 5). */
public final class TanPollTask {

    /** How many polls have been started, this one included. */
    public final int pollCount;
    public final CipherStampFetchTask task;

    public TanPollTask(int count, Context context, final KeyStorage storage) {
        // The poll count is one more than the count passed in, so the first poll is built with
        // count 0.
        pollCount = count + 1;
        task = new CipherStampFetchTask(context, 5);
        // new Handler() binds to the calling thread's looper, so this constructor must run on a
        // looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancelling the task before the second is up skips the request.
                if (!task.isCancelled()) {
                    task.execute(storage);
                }
            }
        }, 1000L);
    }
}

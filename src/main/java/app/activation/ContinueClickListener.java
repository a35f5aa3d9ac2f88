/*
 * Switches ActivationFragment back to automatic activation on a tap. It hides the button, shows
 * the progress bar, replaces any running task with a new ActivationTask, and sets autoActivate so
 * that later onResume calls restart it.
 */
package app.activation;

import android.os.Handler;
import android.view.View;

import tasks.ActivationTask;

public final class ContinueClickListener implements View.OnClickListener {

    public final ActivationFragment fragment;

    public ContinueClickListener(ActivationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.continueButton.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.cancelActivation();
        fragment.activationTask = new ActivationTask(fragment.getActivity());
        fragment.autoActivate = true;

        // The Handler is bound to the calling thread's looper, the main thread for a click; it
        // hides the bar after 2000 ms whether or not activation has finished.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.progressBar.setVisibility(View.GONE);
            }
        }, 2000);

    }

}

/*
 * Reports a failed comfort delete. It cancels the swipe on the fragment's comfort button and shows
 * an info dialog built from string resources under the "INFO-DIALOG" tag. It then posts a
 * ComfortDeleteFailResetTask on a new Handler to run 2000 ms later. TanFragment.onDeleteIdFailed
 * posts this task 500 ms after the failure event.
 */
package app.activation;

import android.os.Handler;

import de.oblelix.android.R;

import app.dialog.InfoDialogFragment;

public final class ComfortDeleteFailTask implements Runnable {
    public final TanFragment fragment;

    public ComfortDeleteFailTask(TanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.comfortButton.cancelSwipe();
        this.fragment.dialog = InfoDialogFragment.newInstance(
                this.fragment.getString(R.string.comfort_tan_delete_fail_title),
                this.fragment.getString(R.string.comfort_tan_delete_fail_message),
                this.fragment.getString(R.string.ok_button));
        this.fragment.showDialog(this.fragment.dialog, "INFO-DIALOG");
        // The dialog is stored in the fragment's dialog field, so onResume() can close it.
        new Handler().postDelayed(new ComfortDeleteFailResetTask(this), 2000L);
    }
}

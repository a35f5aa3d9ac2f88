package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Turns the back key into the fragment's dismiss callback, so that back finishes the flow instead
 * of only closing the dialog.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final ScrollTextDialogFragment fragment;

    public BackKeyListener(ScrollTextDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the event by returning true keeps the default cancel from also running.
            // A press sends key-down and key-up; only the key-down reports it.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.callback.onDismiss();
            }
            return true;
        }
        return false;
    }
}

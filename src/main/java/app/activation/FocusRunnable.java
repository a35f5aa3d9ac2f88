/*
 * When run, asks the input method service to show the soft keyboard for the held field, and does
 * nothing if the service is absent; as a Runnable it can be posted to run later.
 */
package app.activation;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for a field that has taken focus.
 */
public final class FocusRunnable implements Runnable {

    public final EditText editText;

    public FocusRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

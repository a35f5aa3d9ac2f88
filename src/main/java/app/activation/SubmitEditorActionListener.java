/*
 * Submits from the keyboard through PasswordRequestFragment.submitPassword, the path
 * RetryClickListener also uses.
 */
package app.activation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SubmitEditorActionListener implements TextView.OnEditorActionListener {

    public final PasswordRequestFragment fragment;

    public SubmitEditorActionListener(PasswordRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the Done action or on any key-down event; a key-up without Done returns false,
        // so each hardware key press submits once.
        if (EditorInfo.IME_ACTION_DONE == actionId || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
            PasswordRequestFragment.submitPassword(fragment);
            return true;
        }
        return false;
    }

}

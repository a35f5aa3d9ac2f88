/*
 * Handles editor actions from the PIN field. On the Done action, or when a key-down KeyEvent comes
 * with the action, it hides the keyboard and runs submitPin. Any other action returns false, so
 * default handling goes on.
 */
package app.activation;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class PinRequestEditorActionListener implements TextView.OnEditorActionListener {

    public final PinRequestFragment fragment;

    public PinRequestEditorActionListener(PinRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(final TextView view, int actionId, KeyEvent event) {
        // A non-null ACTION_DOWN KeyEvent triggers submit even when actionId is not Done.
        if (EditorInfo.IME_ACTION_DONE == actionId
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Close keyboard
            Context context = fragment.getActivity();
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // sign up with PIN
            PinRequestFragment.submitPin(fragment);
            // Returning true marks the action as consumed.
            return true;
        }
        return false;
    }
}

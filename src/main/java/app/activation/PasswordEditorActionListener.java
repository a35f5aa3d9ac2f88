/*
 * Handles editor actions from the password confirm field. On the Done action, or when a key-down
 * KeyEvent comes with the action, it hides the keyboard and runs submitPassword. Any other action
 * returns false, so default handling goes on.
 */
package app.activation;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    public final PasswordCreateBaseFragment fragment;

    public PasswordEditorActionListener(PasswordCreateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(final TextView view, int actionId, KeyEvent event) {
        // A non-null KeyEvent with ACTION_DOWN, such as Enter on a hardware keyboard, triggers
        // submit whatever the actionId is.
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
            // sign up
            PasswordCreateBaseFragment.submitPassword(fragment);
            // Returning true marks the action as consumed.
            return true;
        }
        return false;
    }
}

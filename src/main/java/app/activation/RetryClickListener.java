/*
 * Retries on a tap by calling the static PasswordRequestFragment.submitPassword with the stored
 * fragment, the same call SubmitEditorActionListener makes.
 */
package app.activation;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final PasswordRequestFragment fragment;

    public RetryClickListener(PasswordRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PasswordRequestFragment.submitPassword(fragment);
    }

}

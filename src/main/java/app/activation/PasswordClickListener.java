/*
 * Click listener that runs PasswordCreateBaseFragment.submitPassword for its fragment, the same
 * path that the confirm field's Done action takes.
 */
package app.activation;

import android.view.View;

public final class PasswordClickListener implements View.OnClickListener {

    public final PasswordCreateBaseFragment fragment;

    public PasswordClickListener(PasswordCreateBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // sign up
        PasswordCreateBaseFragment.submitPassword(fragment);
    }
}

/*
 * Click listener for the Next button that runs PinRequestFragment.submitPin for the fragment given
 * at construction.
 */
package app.activation;

import android.view.View;

public final class PinRequestClickListener implements View.OnClickListener {

    public final PinRequestFragment fragment;

    public PinRequestClickListener(PinRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Sign up with PIN
        PinRequestFragment.submitPin(fragment);
    }
}

/*
 * Password screen that posts a PinAvailableEvent and leaves the options menu disabled.
 */
package app.activation;

import pin.PinAvailableEvent;

public final class PasswordCreateFragment extends PasswordCreateBaseFragment {

    public PasswordCreateFragment() {
        super(PinAvailableEvent.class, false);
    }
}

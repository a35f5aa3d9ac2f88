package app.activation;

import events.PasswordCreatedEvent;

/**
 * Password-creation screen that reports completion with a PasswordCreatedEvent.
 */
public final class ActivationScreen extends PasswordCreateBaseFragment {
    public ActivationScreen() {
        super(PasswordCreatedEvent.class, true);
    }
}

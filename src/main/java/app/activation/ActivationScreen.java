package app.activation;

import app.events.AppPassCreatedEvent;

/**
 * Password-creation screen that reports completion with an AppPassCreatedEvent.
 */
public final class ActivationScreen extends PasswordCreateBaseFragment {
    public ActivationScreen() {
        super(AppPassCreatedEvent.class, true);
    }
}

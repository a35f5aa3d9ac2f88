package app.events;

import pin.PinEvent;

/** The user chose an app password. */
public final class AppPassCreatedEvent extends PinEvent {

    public char[] pass;

    @Override
    public void setPin(char[] pin) {
        // Keeps the caller's array itself, so wiping that array also wipes this one.
        this.pass = pin;
    }
}

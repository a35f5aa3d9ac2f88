package pin;

/** The user chose a PIN. */
public final class PinAvailableEvent extends PinEvent {

    public char[] pin;

    @Override
    public void setPin(char[] pin) {
        // Keeps the caller's array itself, so wiping that array also wipes this one.
        this.pin = pin;
    }
}

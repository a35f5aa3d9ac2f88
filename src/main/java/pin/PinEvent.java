package pin;

/** A password or PIN the user entered; the entry screen creates the event, then sets the PIN. */
public abstract class PinEvent {

    /**
     * Called after the event is made; both subclasses keep the array as given.
     */
    public abstract void setPin(char[] pin);
}

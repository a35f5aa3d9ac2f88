package deviceinit;

/** The device keys are stored and registration starts. */
public final class KeyExchangeStartedEvent {
}

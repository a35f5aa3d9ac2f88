package app.setup;

/** The service registered the device key. */
public final class KeyExchangeDoneEvent {
}

package app.events;

/** Approving an order failed. */
public final class SignIdFailedEvent {
}

package app.events;

/** Rejecting an order failed. */
public final class DeleteIdFailedEvent {
}

package app.events;

/** The user entered the right app password. */
public final class AppPassAvailableEvent {
}

package app.setup;

/** The settings file can no longer be read. */
public final class SessionEvent {
}

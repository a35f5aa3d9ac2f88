package app.events;

/** The TAN shown has expired. */
public final class TanExpiredEvent {
}

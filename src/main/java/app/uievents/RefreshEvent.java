package app.uievents;

/** An approval or rejection is taking long. */
public final class RefreshEvent {
}

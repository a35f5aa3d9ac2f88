package events;

/** Making the app password's key failed. */
public final class AppKeyGenerationFailedEvent {
}

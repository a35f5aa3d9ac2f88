package events;

/** Making the app password's key started. */
public final class AppKeyGenerationStartEvent {
}

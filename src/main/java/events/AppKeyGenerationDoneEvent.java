package events;

/** The app password's key is stored. */
public final class AppKeyGenerationDoneEvent {
}

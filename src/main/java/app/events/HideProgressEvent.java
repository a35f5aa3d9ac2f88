package app.events;

/** Work shown with a progress indicator has ended. */
public final class HideProgressEvent {
}

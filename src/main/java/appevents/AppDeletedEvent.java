package appevents;

/** The bank deleted the device while it waited for activation. */
public final class AppDeletedEvent {
}

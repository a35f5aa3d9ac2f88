package app.listener;

/** Marker for the party that key operations report to. */
public interface KeyOperationListener {
}

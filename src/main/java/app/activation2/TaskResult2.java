/*
 * Immutable outcome of a background task; error is null on success and holds the caught exception
 * on failure.
 */
package app.activation2;

/**
 * Weiterreichen des Ergebnisses einer Hintergrundaufgabe
 */

public final class TaskResult2 {

    public final boolean   success;
    public final Exception error;

    public TaskResult2(boolean success, Exception error) {

        this.success = success;
        this.error   = error;
    }
}

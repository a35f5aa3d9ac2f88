/*
 * Callback whose single run method takes no arguments and returns nothing.
 */
package app.callbacks;

public interface Action<T> {
    void run();
}

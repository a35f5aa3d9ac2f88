/*
 * Two state codes match only when they are exactly equal.
 */
package app.util;

/** Compares two state codes. */
public final class VersionCheck {

    private VersionCheck() {
    }

    public static boolean matches(int expected, int actual) {
        return expected == actual;
    }
}

package app.navigation;

/** Notes the device state of a status answer; nothing keeps it. */
public final class ResultLogger {

    private ResultLogger() {
    }

    /**
     * Discards the code; calling it has no effect.
     */
    public static void logResult(int resultCode) {
    }
}

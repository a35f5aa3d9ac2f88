package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's unlock mode, key aliases and registration flags, kept in "device.config" so that
 * a reset clears them. The key alias is fixed, so it outlives a reset.
 */
public final class PassConfig {

    public static int mode;
    public static int MODE;
    public static int state;

    private static final String KEY_ALIAS = "ptan.device";

    private PassConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        return context.getSharedPreferences("device.config", Context.MODE_PRIVATE);
    }

    public static String getKeyAlias(Context context) {
        // The context is not used; every call returns the same constant.
        return KEY_ALIAS;
    }

    /** The alias of the key the service knows the device by. */
    public static String getDeviceId(Context context) {
        // Until a bank key alias is stored, the device is named by the fixed key alias.
        return prefs(context).getString("bankkey.alias", getKeyAlias(context));
    }

    public static void setActivated(Context context, boolean activated) {
        // apply writes in the background, but a read right after already sees the new value.
        prefs(context).edit().putBoolean("device.activated", activated).apply();
    }

    /** Comfort mode is possible once the service holds the device's current key. */
    public static void setTokenRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean("comfort.modus.possible", registered).apply();
    }

    /** "local", "local.forced", "device", or null before any was chosen. */
    public static String getPassMode(Context context) {
        return prefs(context).getString("pass.mode", null);
    }

    /** 1 and 2: the app password; 3: the app password even with a device lock; 4: the device lock. */
    public static void setPassMode(int code, Context context) {
        // Every code other than 3 and 4 gives "local", so 1, 2 and unknown codes end up alike.
        String value = code == 4 ? "device" : code == 3 ? "local.forced" : "local";
        prefs(context).edit().putString("pass.mode", value).apply();
    }

    /** An app password exists when the three files of its key do. */
    public static boolean hasPassword(Context context) {
        // If any one of the three files is missing, there is no password, even when the others
        // exist.
        for (String name : new String[] {"app_pr.key", "app_pub.key", "app_pr_sec.bin"}) {
            if (!context.getFileStreamPath(name).exists()) {
                return false;
            }
        }
        return true;
    }
}

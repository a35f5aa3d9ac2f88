package util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import de.oblelix.android.R;

/** The time of the last unlock, and the small helpers the screens share. */
public final class LockTimestamps {

    /** When the user last unlocked the app, 0 before the first unlock of this process. */
    public static long lastUnlockTime;
    public static int state;

    private LockTimestamps() {
    }

    /** The name the app's messages call it by. */
    public static String getUserName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Does nothing for activities that are not AppCompat, or when getSupportActionBar returns null
     * because the theme has no action bar.
     */
    public static void setTitle(Activity activity, String title) {
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.setTitle(title);
            }
        }
    }

    /** Shows what the app is busy with while the next screen is prepared. */
    public static void showProgress(Activity activity, String message) {
        // The message appears only as the action bar title, so without that bar it is not shown.
        setTitle(activity, message);
    }

    public static boolean isNetworkAvailable(Context context) {
        // A missing service and no active network (null info) both count as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The text a content provider serves under the URI, or null. */
    public static String readContent(ContentResolver resolver, String uri) {
        // A null stream and any exception, such as a malformed URI or an unknown provider, give
        // null; nothing is thrown to the caller.
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            if (in == null) {
                return null;
            }
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one token. An empty stream has no token, which gives "".
            Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether a configuration shared from another app of the bank carries the bank's signature.
     * The key that signs it is not part of the app, so no configuration is accepted.
     */
    public static boolean isValidConfig(Context context, String signature) {
        return false;
    }

    /** Whether an activation code may name this service: an http or https URL with a host. */
    public static boolean isAllowedUrl(Context context, String url) {
        try {
            URI uri = new URI(url);
            return ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The text in groups of the given size, separated by spaces; null stays null. */
    public static String format(String text, int group) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        // Example: format("12345678", 3) gives "123 456 78", and the last group may be shorter.
        // group must be positive, because 0 or less never moves i forward.
        for (int i = 0; i < text.length(); i += group) {
            out.append(i == 0 ? "" : " ").append(text, i, Math.min(text.length(), i + group));
        }
        return out.toString();
    }

    public static String toHex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            // %02x formats a byte as two unsigned lower-case hex digits, so (byte) -1 gives "ff".
            // The result is twice as long as data, and null data throws.
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** Notes which stamp was handled last, and when. */
    public static void recordTimestamp(Context context, String id) {
        // apply() writes to disk in the background, but later reads in this process see the values
        // at once. These are the same "device.config" preferences that hold the activation flags.
        context.getSharedPreferences("device.config", Context.MODE_PRIVATE).edit()
                .putString("stamp.id", id).putLong("stamp.time", System.currentTimeMillis()).apply();
    }

    /** Key material passes here on its way to the key files; nothing keeps it. */
    public static void record(byte[] data) {
    }
}

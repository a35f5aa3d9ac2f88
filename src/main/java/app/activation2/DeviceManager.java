/*
 * Holds one key storage and a key-operation listener and provides device-level steps: a display
 * name built from build properties, a push-token upload when one is flagged, the stamp fetch, a
 * registration check and a full local reset. The registration check reads the settings JSON that
 * SettingsStore keeps in the same storage. reset deletes the key files, the unlock time and the
 * preferences that syncPushToken reads, then clears the storage.
 */
package app.activation2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

import util.LockTimestamps;
import app.listener.KeyOperationListener;
import keystore.KeyStoreManager;
import app.security.KeyStorage;

/**
 * Verwaltet Schlüsselspeicher und Geräteregistrierung
 */

public final class DeviceManager {

    public final KeyStorage           storage;
    public final KeyOperationListener listener;

    public DeviceManager(KeyStoreManager storage, KeyOperationListener listener) {

        super();

        this.storage  = storage;
        this.listener = listener;
    }

    /**
     * Null or empty gives ""; otherwise only the first character is uppercased, and a string that
     * already starts uppercase is returned as is.
     */
    public static String capitalize(String s) {

        if(s != null && s.length() != 0) {

            char current = s.charAt(0);

            if(Character.isUpperCase(current)) {

                return s;
            }

        } else {

            return "";
        }

        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String deviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model        = Build.MODEL;

        // The prefix test is case-sensitive: manufacturer "vendor" with model "vendor T10" gives
        // "Vendor T10", and with model "T10" the two are joined, again giving "Vendor T10".
        if(model.startsWith(manufacturer)) {

            return capitalize(model);
        }

        return capitalize(manufacturer) + " " + model;
    }

    public final void syncPushToken(Context context) {

        boolean hasChanged;
        String token;

        SharedPreferences preferences = context.getSharedPreferences("device.config", Context.MODE_PRIVATE);
        hasChanged = preferences.getBoolean("push.token.changed", false);

        // A missing token reaches the upload task as "NONE".
        if(hasChanged) {

            preferences = context.getSharedPreferences("device.config", Context.MODE_PRIVATE);
            token = preferences.getString("push.token", "NONE");
            new PushTokenUploadTask(token, context, storage).execute(new Void[0]);
        }
    }


    public final void startTask(Context context, int requestMode) {

        KeyStorage[] stores = new KeyStorage[1];
        stores[0] = storage;
        new CipherStampFetchTask(context, requestMode).execute(stores);
    }

    public final boolean isNotRegistered(Context context) {

        SettingsStore store = SettingsStore.load(context, storage);
        JSONObject json     = store.json;

        // load swallows read and parse failures into an empty object, so a missing or unreadable
        // settings file counts as not registered.
        return !json.has("user-token") || !json.has("device-token");
    }

    public final void reset(Context context) {

        context.deleteFile("app_pr.key");
        context.deleteFile("app_pub.key");
        context.deleteFile("app_pr_sec.bin");

        LockTimestamps.lastUnlockTime = 0L;

        SharedPreferences preferences = context.getSharedPreferences("device.config", Context.MODE_PRIVATE);

        preferences.edit().clear().apply();

        context.deleteFile("device.config");

        storage.clear(context);
    }
}

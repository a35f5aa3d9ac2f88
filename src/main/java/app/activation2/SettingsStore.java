/*
 * Keeps app settings as one JSON object, persisted through the key storage's encrypted streams.
 * load reads leniently and turns a missing, unreadable or malformed file into an empty object,
 * while parse lets every read and JSON error propagate. getString and putString work on the
 * in-memory object only; writing back goes through the storage's encrypted output, as
 * KeyGenerationSubscriber does.
 */
package app.activation2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.setup.SessionEvent;
import app.security.KeyStorage;
import keys.KeyAccessException;
import org.greenrobot.eventbus.EventBus;

/**
 * Im Schlüsselspeicher abgelegte Einstellungen als JSON-Objekt
 */
public final class SettingsStore {

    public final KeyStorage storage;
    public final Context    context;
    public final JSONObject json;

    public SettingsStore(KeyStorage storage, Context context, JSONObject json) {

        super();

        this.storage = storage;
        this.context = context;
        this.json    = json;
    }

    public static String readStoredContents(Context context, KeyStorage storage) throws
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, KeyAccessException {

        // try-with-resources closes the decrypted stream both on normal return and on exception.
        try (InputStream stream = storage.openEncryptedInput(context)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            while(true) {

                // Reads in 8-byte chunks and copies exactly count bytes, so a short final read
                // adds no padding.
                byte[] data  = new byte[8];
                int    index = 0;
                int    count = stream.read(data);

                if(-1 == count) {

                    break;
                }

                buffer.write(data, index, count);
            }

            // The bytes become text using the platform default charset.
            return buffer.toString();
        }
    }

    public static SettingsStore load(Context context, KeyStorage storage) {

        JSONObject json;

        try {

            String contents = readOrEmpty(context, storage);
            // readOrEmpty returns "" on failure, and "" is not valid JSON, so this throws and the
            // catch falls back to an empty object.
            json = new JSONObject(contents);

        } catch(JSONException ex) {

            ex.getMessage();
            json = new JSONObject();
        }

        return new SettingsStore(storage, context, json);
    }

    public static SettingsStore parse(Context context, KeyStorage storage)
           throws JSONException, IOException, InvalidAlgorithmParameterException, InvalidKeyException,
                  NoSuchAlgorithmException, NoSuchPaddingException, KeyAccessException {

         String contents = readStoredContents(context, storage);
         JSONObject json = new JSONObject(contents);

         return new SettingsStore(storage, context, json);
    }

    public static String readOrEmpty(Context context, KeyStorage storage) {

        String result = "";

        try {

            result = readStoredContents(context, storage);

        } catch(FileNotFoundException ex) {

            // Noch keine gespeicherten Einstellungen vorhanden

        } catch(Exception ex) {

            ex.getMessage();

            final EventBus bus = EventBus.getDefault();

            SessionEvent e = null;

            e = bus.getStickyEvent(SessionEvent.class);

            // Nur senden, wenn noch kein SessionEvent hinterlegt ist
            if(e == null) {

                // Because the event is sticky, subscribers that register later still receive it.
                EventBus.getDefault().postSticky(new SessionEvent());
            }
        }

        return result;
    }

    public final String getString(String key) {

        try {

            // A missing key makes getString throw, so the result is "", the same value an empty
            // stored string would give.
            json.getString(key);
            return json.get(key).toString();

        } catch(JSONException ex) {

            ex.getMessage();
            return "";
        }
    }

    public final void putString(String key, String value) {

        try {


            if(json.has(key)) {

                json.remove(key);
            }

            // A null value leaves the key absent, because JSONObject.put with null removes the
            // mapping.
            json.put(key, value);

        } catch(JSONException ex) {

            ex.getMessage();
        }
    }
}

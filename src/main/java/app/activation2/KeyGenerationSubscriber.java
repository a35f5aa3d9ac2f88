/*
 * Reacts to the outcome of key generation posted on the event bus. On success it parses the user
 * token and service URL from the event's properties text and saves them as the encrypted settings
 * JSON. It then starts DeviceRegistrationTask with the device name and the public key's modulus,
 * handing it a TokenCallback bound to those settings. Failures, whether from key generation or
 * from these steps, become a DeviceInitErrorEvent with an error code and message.
 */
package app.activation2;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.util.Properties;

import org.json.JSONObject;

import app.config.PassConfig;
import app.setup.DeviceInitErrorEvent;
import app.events.KeyGenerationDoneEvent;
import app.events.KeyGenerationFailedEvent;
import deviceinit.KeyExchangeStartedEvent;
import app.tan.KeyRegistrationRequest;
import app.stamp.TanErrorCode;
import app.security.KeyStorage;
import keys.KeyAccessException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gelungene Bestätigung der Schlüsselerzeugung, folglich wird dieser registriert
 * Fehler während des Erzeugens wird vom Listener weitergereicht
 */
public final class KeyGenerationSubscriber {

    /** The registration callback: the settings that receive the device token, and this subscriber. */
    public static final class TokenCallback implements DeviceRegistrationTask.RegistrationCallback {

        public final KeyGenerationSubscriber owner;
        public final SettingsStore           config;

        public TokenCallback(KeyGenerationSubscriber owner, SettingsStore config) {

            this.owner  = owner;
            this.config = config;
        }
    }

    public final DeviceManager manager;
    public final Context       context;

    public KeyGenerationSubscriber(DeviceManager manager, Context context) {

        this.manager = manager;
        this.context = context;
    }

    /**
     * Null gives ""; otherwise the result is the exception's message, which may itself be null.
     */
    public static String getErrorMessage(Exception e) {

        if(null == e) {

            return "";
        }

        return e.getMessage();
    }

    @Subscribe
    public void onKeyGenerationDone(KeyGenerationDoneEvent event) {

        try {

            String        userData = event.data;
            KeyStorage    storage  = manager.storage;
            // Starts from an empty JSON object, so the file written below replaces any earlier
            // settings instead of merging with them.
            SettingsStore store    = new SettingsStore(storage, context, new JSONObject());

            Properties props = new Properties();

            // The data is read as properties text, for example "userToken=u1" and "serviceUrl=s1"
            // on separate lines; a missing key yields null, which putString leaves as an absent
            // key.
            props.load(new StringReader(userData));
            store.putString("user-token", props.getProperty("userToken"));
            store.putString("service-url", props.getProperty("serviceUrl"));
            store.getString("service-url");
            store.getString("user-token");
            // try-with-resources closes the encrypted stream even if the write fails, and that
            // IOException then goes to the IO_ERROR branch.
            try (OutputStream output = storage.openEncryptedOutput(context)) {
                output.write(store.json.toString().getBytes());
                output.flush();
            }
            DeviceRegistrationTask task = new DeviceRegistrationTask(context, storage, new TokenCallback(this, store));
            PublicKey    key    = storage.getPublicKey(PassConfig.getKeyAlias(context));
            // A non-RSA key fails this cast with ClassCastException, which the last catch reports
            // as ENCRYPTION_ERROR.
            RSAPublicKey rsa    = (RSAPublicKey)key;
            // BigInteger.toByteArray is big-endian two's complement, so a 2048-bit modulus, whose
            // top bit is set, gives 257 bytes with a leading zero byte.
            byte[]       modulus = rsa.getModulus().toByteArray();
            KeyRegistrationRequest request = new KeyRegistrationRequest(DeviceManager.deviceName(), modulus);
            task.execute(request);
            // Posted as soon as the task is queued, not when registration finishes.
            EventBus.getDefault().post(new KeyExchangeStartedEvent());

        } catch (KeyAccessException ex) {

            getErrorMessage(ex);
            EventBus.getDefault().post(new DeviceInitErrorEvent(TanErrorCode.KEYSTORE_ACCESS_FAILED, getErrorMessage(ex)));

        } catch (IOException ex) {

            getErrorMessage(ex);
            EventBus.getDefault().post(new DeviceInitErrorEvent(TanErrorCode.IO_ERROR, getErrorMessage(ex)));

        } catch (Exception ex) {

            getErrorMessage(ex);
            // Catches are tried in order, so only exceptions that are neither KeyAccessException
            // nor IOException fall through to ENCRYPTION_ERROR.
            EventBus.getDefault().post(new DeviceInitErrorEvent(TanErrorCode.ENCRYPTION_ERROR, getErrorMessage(ex)));
        }
    }

    @Subscribe
    public void onKeyGenerationFail(KeyGenerationFailedEvent event) {

        Exception err = event.error;

        getErrorMessage(err);

        // Übersicht der verfügbaren Security-Provider
        Provider[]    providers    = Security.getProviders();
        StringBuilder providerLog  = new StringBuilder("Available provider: \n");

        for(Provider provider: providers) {

            providerLog.append("Provider [")
                       .append(provider.getName())
                       .append("] with algorithms [");

            for(Provider.Service service: provider.getServices()) {

                providerLog.append(service.getAlgorithm()).append(",");
            }

            providerLog.replace(providerLog.length() - 2, providerLog.length() - 1, "")
                       .append("] \n");
        }

        EventBus             eventbus = EventBus.getDefault();
        // event.error may be null, in which case the posted message is empty.
        DeviceInitErrorEvent errorEvent   = new DeviceInitErrorEvent(TanErrorCode.KEY_GENERATION_FAILED, getErrorMessage(err));
        eventbus.post(errorEvent);
    }
}

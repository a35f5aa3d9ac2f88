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
import app.events.ActivationErrorEvent;
import app.events.KeyGenerationDoneEvent;
import app.events.KeyGenerationFailedEvent;
import app.events.KeysStoredEvent;
import app.model.DeviceRegistrationRequest;
import app.model.ErrorCode;
import app.security.KeyStorage;
import app.security.KeyStorageException;

/**
 * Gelungene Bestätigung der Schlüsselerzeugung, folglich wird dieser registriert
 * Fehler während des Erzeugens wird vom Listener weitergereicht
 */
public final class KeyGenerationSubscriber {

    public final DeviceManager manager;
    public final Context       context;

    public KeyGenerationSubscriber(DeviceManager manager, Context context) {

        this.manager = manager;
        this.context = context;
    }

    public static String getErrorMessage(Exception e) {

        if(null == e) {

            return "";
        }

        return e.getMessage();
    }

    /**
     * Runs when key generation has succeeded. It stores the user token and service URL in the
     * settings, then registers the device with the public key's modulus. Any failure is sent as an
     * ActivationErrorEvent instead.
     */
    @z6.i_2
    public void onKeyGenerationDone(KeyGenerationDoneEvent event) {

        Context        context  = this.context;
        DeviceManager  manager  = this.manager;

        try {

            String        userData = event.data;
            KeyStorage    storage  = manager.storage;
            // Starts from an empty JSON object, so the file written below holds only the two keys
            // set here. Any earlier settings content is replaced.
            SettingsStore store    = new SettingsStore(storage, context, new JSONObject());

            Properties props = new Properties();

            // The event data must be in Properties format, with one key=value per line. If a key
            // is missing, getProperty returns null for it.
            props.load(new StringReader(userData));
            store.putString("user-token", props.getProperty("userToken"));
            store.putString("service-url", props.getProperty("serviceUrl"));
            store.getString("service-url");
            store.getString("user-token");
            // The settings must be written before the registration task runs and before
            // KeysStoredEvent is sent.
            OutputStream output = storage.openOutputStream(context);
            output.write(store.json.toString().getBytes());
            output.flush();
            output.close();
            DeviceRegistrationTask task = new DeviceRegistrationTask(context, storage, new DeviceRegistrationTask.Callback() {});
            PublicKey    key    = storage.loadPublicKey(PassConfig.getPassword(context));
            RSAPublicKey rsa    = (RSAPublicKey)key;
            // BigInteger.toByteArray is two's complement, so a leading zero byte appears when the
            // top bit of the modulus is set.
            byte[]       moduls = rsa.getModulus().toByteArray();
            DeviceRegistrationRequest request = new DeviceRegistrationRequest(DeviceManager.deviceName(), moduls);
            task.execute(request);
            // Sent only when every earlier step finished without throwing.
            z6.b_2.b().e(new KeysStoredEvent());

        } catch (KeyStorageException $ex) {

            getErrorMessage($ex);
            // Specific catches come first, so storage and I/O failures get their own error codes.
            // Anything else falls through to ENCRYPTION_ERROR.
            z6.b_2.b().e(new ActivationErrorEvent(ErrorCode.KEYSTORE_ACCESS_FAILED, getErrorMessage($ex)));

        } catch (IOException $ex) {

            getErrorMessage($ex);
            z6.b_2.b().e(new ActivationErrorEvent(ErrorCode.IO_ERROR, getErrorMessage($ex)));

        } catch (Exception ex) {

            getErrorMessage(ex);
            z6.b_2.b().e(new ActivationErrorEvent(ErrorCode.ENCRYPTION_ERROR, getErrorMessage(ex)));
        }
    }

    /**
     * Builds a list of the security providers and their algorithms, then sends
     * KEY_GENERATION_FAILED with the exception message. A null error yields an empty message.
     */
    @z6.i_2
    public void onKeyGenerationFail(KeyGenerationFailedEvent event) {

        Exception err = event.error;

        getErrorMessage(err);

        // Übersicht der verfügbaren Security-Provider
        Provider[]    services     = Security.getProviders();
        StringBuilder providerLog  = new StringBuilder("Available provider: \n");

        for(Provider provider: services) {

            providerLog.append("Provider [")
                       .append(provider.getName())
                       .append("] with algorithms [");

            for(Provider.Service service: provider.getServices()) {

                providerLog.append(service.getAlgorithm()).append(",");
            }

            // Removes the second-to-last character, the trailing comma. If a provider has no
            // services, this instead removes the space from "[ ".
            providerLog.replace(providerLog.length() - 2, providerLog.length() - 1, "")
                       .append("] \n");
        }

        z6.b_2               eventbus = z6.b_2.b();
        ActivationErrorEvent $error   = new ActivationErrorEvent(ErrorCode.KEY_GENERATION_FAILED, getErrorMessage(err));
        eventbus.e($error);
    }
}

package app.activation2;

import app.listener.KeyOperationListener;
import keystore.KeyStoreManager;

/**
 * Erzeugt einen DeviceManager mit dem statisch hinterlegten Listener
 */
public final class DeviceManagerFactory {

    /**
     * Must be set before createDeviceManager, otherwise managers get a null listener.
     */
    public static KeyOperationListener listener;
    public static String certificateSourceClassName = "";

    /**
     * Each call creates a new KeyStoreManager.
     */
    public static DeviceManager createDeviceManager() {

        return new DeviceManager(new KeyStoreManager(), listener);
    }

}

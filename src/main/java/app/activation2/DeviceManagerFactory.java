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
    public static String tag       = "";

    /**
     * Each call creates a new DefaultKeyStorage.
     */
    public static DeviceManager createDeviceManager() {


        KeyStoreManager manager;

        manager = new KeyStoreManager();

        return new DeviceManager(manager, listener);
    }

}

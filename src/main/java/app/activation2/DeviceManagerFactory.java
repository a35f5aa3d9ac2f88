package app.activation2;

import app.listener.KeyOperationListener;
import app.securestore.DefaultKeyStorage;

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


        DefaultKeyStorage manager;

        manager = new DefaultKeyStorage();

        return new DeviceManager(manager, listener);
    }

}

/*
 * Device-init screen that asks for PIN creation before registering.
 */
package app.activation;

public final class DeviceInitPinFragment extends DeviceInitFragment {

    public DeviceInitPinFragment() {
        super(true);
    }
}

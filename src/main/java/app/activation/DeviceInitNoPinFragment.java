/*
 * Device-init screen that starts registration at once, without a PIN.
 */
package app.activation;

public final class DeviceInitNoPinFragment extends DeviceInitFragment {

    public DeviceInitNoPinFragment() {
        super(false);
    }
}

package state;

/** The names of the device states that a stamp request reports. */
public final class DeviceStates {

    private DeviceStates() {
    }

    /**
     * Unknown states, such as 5, come back as their decimal number, e.g. "5".
     */
    public static String nameOf(int state) {
        switch (state) {
            case 0: return "NONE";
            case 1: return "NEW";
            case 2: return "ACTIVATION";
            case 3: return "ACTIVATED";
            case 4: return "DELETED";
            case 6: return "ERROR";
            default: return String.valueOf(state);
        }
    }
}

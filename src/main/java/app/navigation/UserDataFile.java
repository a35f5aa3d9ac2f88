package app.navigation;

import app.qr.QrPayload;

/** A configuration shared by another app of the bank: activation properties with the bank's signature. */
public final class UserDataFile extends QrPayload {

    public UserDataFile(String text) {
        super(text);
    }

    /** The activation text. */
    public String getProperties() {
        // The whole text as read, signature line included.
        return getRawValue();
    }

    public String getSignature() {
        // null when the text has no signature entry.
        return properties.getProperty("signature");
    }
}

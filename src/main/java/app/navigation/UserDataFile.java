package app.navigation;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/** A configuration shared by another app of the bank: activation properties with the bank's signature. */
public final class UserDataFile {

    private final String text;
    private final Properties properties = new Properties();

    public UserDataFile(String text) {
        this.text = text;
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /** Whether it names a user and a service. */
    public boolean isValid() {
        return properties.getProperty("userToken") != null && properties.getProperty("serviceUrl") != null;
    }

    /** The activation text. */
    public String getProperties() {
        return text;
    }

    public String getSignature() {
        return properties.getProperty("signature");
    }
}

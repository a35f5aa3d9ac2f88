package app.qr;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/** A scanned activation text: Java properties that name the user token and the service URL. */
public class QrPayload {

    private final String rawValue;
    protected final Properties properties = new Properties();

    public QrPayload(String rawValue) {
        this.rawValue = rawValue;
        try {
            // Accepts any text Properties accepts; a malformed Unicode escape throws
            // IllegalArgumentException.
            properties.load(new StringReader(rawValue));
        } catch (IOException | IllegalArgumentException e) {
            // not properties text: the payload is not valid
            properties.clear();
        }
    }

    /** Whether the text is properties text with a userToken and a serviceUrl. */
    public boolean isValid() {
        // Both keys must be present, but an empty value still counts.
        return properties.getProperty("userToken") != null && properties.getProperty("serviceUrl") != null;
    }

    /** The service URL the payload names. */
    public String getUrl() {
        return properties.getProperty("serviceUrl");
    }

    /** The scanned text as it was read. */
    public String getRawValue() {
        return rawValue;
    }
}

/*
 * A serializable label/value pair, and OrderInfo builds lists of these from parsed memo entries.
 */
package app.stamp;

import java.io.Serializable;

public final class TanMetadataItem implements Serializable {

    public final String key;
    public final String value;

    public TanMetadataItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

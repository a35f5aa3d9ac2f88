package app.ordertypes;

import java.util.HashMap;
import java.util.Map;

/** Names for order type codes; the app knows none, so a stamp names its order by its challenge class. */
public final class OrderTypeMap {

    /**
     * Empty and mutable; every lookup misses unless entries are added.
     */
    public static final Map<String, String> labels = new HashMap<>();

    private OrderTypeMap() {
    }
}

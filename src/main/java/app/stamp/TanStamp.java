package app.stamp;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A decrypted cipher stamp: the TAN, the id of its order, when it expires, and the order. */
public final class TanStamp implements Serializable {

    public String token;
    public String id;
    public Date expiryDate;
    public OrderInfo orderInfo;

    /** The expiry in server time: an ISO date with milliseconds, or milliseconds since 1970. */
    public void setTtl(String ttl) {
        // Tried in order: a literal 'Z' first, then a numeric offset such as +01:00.
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"}) {
            // Built anew on each pass, since one SimpleDateFormat must not be shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // UTC matters only for the first pattern, where 'Z' is a literal; the second pattern
            // carries its own offset.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                expiryDate = format.parse(ttl);
                return;
            } catch (ParseException e) {
                e.getMessage();
            }
        }
        // If neither pattern matched, the text is read as epoch milliseconds, e.g.
        // "1700000000000"; a non-number throws NumberFormatException.
        expiryDate = new Date(Long.parseLong(ttl));
    }
}

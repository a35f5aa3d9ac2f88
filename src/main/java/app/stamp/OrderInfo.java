/*
 * Turns the memo field of a stamp JSON object, which holds a JSON document as a string, into an
 * order type, a challenge class and a list of label/value entries. fromMemo picks the parser. If
 * the memo has structuredOrderData, fromStructuredData copies each entry's keys and values
 * unchanged. Otherwise fromOrderData maps a fixed set of known keys to localized labels from the
 * Context and reformats some values. Parse errors are swallowed, so callers get an empty or partly
 * filled OrderInfo instead of an exception.
 */
package app.stamp;

import android.content.Context;

import de.oblelix.android.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import util.LockTimestamps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is Serializable, so orderData's elements must be too, and TanMetadataItem implements
 * Serializable.
 */
public final class OrderInfo implements Serializable {
  public String challengeClass;

  public String orderType;
  /**
   * Entries are added in the order the source keys are iterated, not in a fixed display order.
   */
  public final ArrayList<TanMetadataItem> orderData = new ArrayList<>();






    // parses the order data stored in the memo field
    public static OrderInfo fromMemo(Context context, JSONObject jsonObject) {
        // A stamp without a memo carries no order data.
        if (jsonObject.isNull("memo")) {
            // isNull is also true for an explicit JSON null, so that case also returns an empty
            // OrderInfo with null fields.
            return new OrderInfo();
        }
        try {
            jsonObject.toString();
            // The memo value is itself JSON text and is parsed a second time here. Malformed text
            // lands in the outer catch and yields an empty OrderInfo.
            JSONObject memo = new JSONObject(getStringOrNull("memo", jsonObject));
            memo.toString();
            Object structuredOrderData = null;
            // get() throws when the key is absent, which leaves structuredOrderData null and selects the flat
            // order-data parser.
            try {
                structuredOrderData = memo.get("structuredOrderData");
            } catch (JSONException e) {
                e.getMessage();
            }
            return (structuredOrderData == null) ? OrderInfo.fromOrderData(context, memo) : OrderInfo.fromStructuredData(memo);
        } catch (JSONException e) {
            e.getMessage();
            return new OrderInfo();
        }
    }

    /**
     * Reads orderType and challengeClass as strings and expands structuredOrderData, an array
     * whose elements are read as strings and parsed as JSON objects. Every key/value pair of each
     * object becomes an entry with the raw key as its label. For example,
     * [{"a":"1","b":"2"},{"c":"3"}] yields the entries a=1, b=2 and c=3. All other keys are
     * ignored.
     */
    public static OrderInfo fromStructuredData(JSONObject json) {
        int i;
        JSONArray entries;
        JSONObject item;
        Iterator<String> it;
        String key;
        TanMetadataItem orderDataItem;

        OrderInfo orderInfo = new OrderInfo();

        Iterator keys = json.keys();
        while (keys.hasNext()) {
            // The try wraps one top-level key. An error inside the array keeps the entries already
            // added, drops the rest of that array and still processes the remaining keys.
            try {
                String jsonKey = (String) keys.next();
                if (!"orderType".equals(jsonKey)) {
                     if (!"challengeClass".equals(jsonKey)) {
                         if ("structuredOrderData".equals(jsonKey)) {
                             entries = json.getJSONArray(jsonKey);
                             for (i = 0; i < entries.length(); i++) {
                                item=new JSONObject(entries.getString(i));
                                for (it=item.keys();it.hasNext();){
                                    key=it.next();
                                    orderDataItem = new TanMetadataItem(key, item.getString(key));
                                    orderInfo.orderData.add(orderDataItem);
                                }

                             }
                         }
                     } else
                     {
                    orderInfo.challengeClass = getStringOrNull(jsonKey, json);
                     }
                } else
                {
                orderInfo.orderType = getStringOrNull(jsonKey, json);
                }  
                
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return orderInfo;
    }
    /**
     * Handles the flat memo format. Each recognized key adds one entry labeled with a string
     * resource, and unrecognized keys, currency included, add nothing on their own.
     */
    public static OrderInfo fromOrderData(Context context, JSONObject json) {
        ArrayList<TanMetadataItem> orderData;
        String value = null;
        TanMetadataItem item;
        OrderInfo orderInfo = new OrderInfo();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if ("orderType".equals(key)) {
                orderInfo.orderType = getStringOrNull(key, json);
            } else if ("challengeClass".equals(key)) {
                orderInfo.challengeClass = getStringOrNull(key, json);
            } else if ("amount".equals(key)) {
                // The currency is appended after a space when present, so amount 12.50 and
                // currency EUR give "12.50 EUR". Otherwise the amount stands alone.
                if (getStringOrNull("currency", json) != null) {
                    value = getStringOrNull("amount", json) + " " + getStringOrNull("currency", json);
                    orderData = orderInfo.orderData;
                    item = new TanMetadataItem(context.getString(R.string.stamp_order_data_amount), value);
                } else {
                    item = new TanMetadataItem(context.getString(R.string.stamp_order_data_amount), getStringOrNull("amount", json));
                    orderData = orderInfo.orderData;
                }
                orderData.add(item);
            } else if ("iban".equals(key)) {
                // The IBAN, bank code and account number values go through LockTimestamps.format,
                // with 4 or 3 as the second argument, before they are stored.
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_iban), LockTimestamps.format(getStringOrNull(key, json), 4));
                orderInfo.orderData.add(item);
            } else if ("bankCode".equals(key)) {
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_bankcode), LockTimestamps.format(getStringOrNull(key, json), 3));
                orderInfo.orderData.add(item);
            } else if ("accountNumber".equals(key)) {
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_account_number), LockTimestamps.format(getStringOrNull(key, json), 3));
                orderInfo.orderData.add(item);
            } else if ("created".equals(key)) {
                Date date = null;
                // The UTC form ending in 'Z' is tried first, then a form with a numeric offset. If
                // both fail, date stays null and the raw string is kept.
                value = getStringOrNull(key, json);
                // A missing created value makes parse throw on null. Both catch handlers absorb
                // this, so the entry is still added with a null value.
                try {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.GERMAN);
                    // With a literal 'Z' in the pattern the text carries no zone, so setting GMT
                    // makes the timestamp read as UTC.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    date = format.parse(value);
                } catch (Exception e) {
                    try {
                        e.getMessage();
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.GERMAN);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        date = format.parse(value);
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
                if (date != null) {
                    try {
                        // A successfully parsed date is rewritten as day.month.year with hours,
                        // minutes and seconds, in the device's default time zone.
                        value = android.text.format.DateFormat.format("dd.MM.yyyy HH:mm:ss", date).toString();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_created), value);
                orderInfo.orderData.add(item);
            } else if ("numberOfPayments".equals(key)) {
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_num_payments), getStringOrNull(key, json));
                orderInfo.orderData.add(item);
            } else if ("checksumBankCode".equals(key)) {
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_checksum_bank_code), getStringOrNull(key, json));
                orderInfo.orderData.add(item);
            } else if ("checksumAccountNumber".equals(key)) {
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_checksum_account_number), getStringOrNull(key, json));
                orderInfo.orderData.add(item);
            } else if ("checksumAmount".equals(key)) {
                item = new TanMetadataItem(context.getString(R.string.stamp_order_data_checksum_amount), getStringOrNull(key, json));
                orderInfo.orderData.add(item);
            }
        }
        return orderInfo;
    }



    /**
     * Only challengeClass and orderType are reported, and orderData is left out.
     */
    @Override
    public String toString() {
        return "StructuredTransactionData{challengeClass='" + this.challengeClass + "'" +
                ", orderType='" + this.orderType + "'" + '\u007d';
    }

    /**
     * A missing key becomes null instead of an exception. This lets callers test whether a key is
     * present, as the currency check does.
     */
    public static String getStringOrNull(String key, JSONObject jsonObject) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }
}

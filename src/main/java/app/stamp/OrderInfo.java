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

public final class OrderInfo implements Serializable {
  public String challengeClass;

  public String orderType;
  public final ArrayList<TanMetadataItem> orderData = new ArrayList<>();






    // parses the order data stored in the memo field
    public static OrderInfo fromMemo(Context context, JSONObject jsonObject) {
        // A stamp without a memo carries no order data.
        if (jsonObject.isNull("memo")) {
            return new OrderInfo();
        }
        // The "memo" field holds a JSON object encoded as a string, so it is parsed a second time
        // here.
        try {
            jsonObject.toString();
            JSONObject str = new JSONObject(getStringOrNull("memo", jsonObject));
            str.toString();
            Object obj = null;
            // get() throws when the key is absent, which leaves obj null and selects the flat
            // order-data parser.
            try {
                obj = str.get("structuredOrderData");
            } catch (JSONException e) {
                e.getMessage();
            }
            return (obj == null) ? OrderInfo.fromOrderData(context, str) : OrderInfo.fromStructuredData(str);
        } catch (JSONException e) {
            e.getMessage();
            return new OrderInfo();
        }
    }

    /**
     * Only orderType, challengeClass and structuredOrderData are read. Every other key is ignored.
     */
    public static OrderInfo fromStructuredData(JSONObject json) {
        int i;
        JSONArray o;
        JSONObject item;
        Iterator<String> it;
        String key;
        TanMetadataItem orderDataItem;

        OrderInfo TanOrderData = new OrderInfo();

        Iterator temp = json.keys();
        while (temp.hasNext()) {
            // A JSONException skips only the current key. Entries already added from the array are
            // kept.
            try {
                String key_tan = (String) temp.next();
                if (!"orderType".equals(key_tan)) {
                     if (!"challengeClass".equals(key_tan)) {
                         if ("structuredOrderData".equals(key_tan)) {
                             o = json.getJSONArray(key_tan);
                             for (i = 0; i < o.length(); i++) {
                                // Each array element is read as a string and parsed as its own
                                // object. Every key in it becomes one entry, in iteration order.
                                item=new JSONObject(o.getString(i));
                                for (it=item.keys();it.hasNext();){
                                    key=it.next();
                                    orderDataItem = new TanMetadataItem(key, item.getString(key));
                                    TanOrderData.orderData.add(orderDataItem);
                                }

                             }
                         }
                     } else
                     {
                    TanOrderData.challengeClass = getStringOrNull(key_tan, json);
                     }
                } else
                {
                TanOrderData.orderType = getStringOrNull(key_tan, json);
                }  
                
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return TanOrderData;
    }
    /**
     * Each recognized key appends one entry with a localized label, in the order the keys are
     * iterated. Unknown keys are skipped, and a value that cannot be read is stored as null.
     */
    public static OrderInfo fromOrderData(Context context, JSONObject json) {
        ArrayList<TanMetadataItem> TanToSign;
        String newDateString = null;
        TanMetadataItem tempTDI;
        OrderInfo TanOrderData = new OrderInfo();
        Iterator temp = json.keys();
        while (temp.hasNext()) {
            String key = (String) temp.next();
            if ("orderType".equals(key)) {
                TanOrderData.orderType = getStringOrNull(key, json);
            } else if ("challengeClass".equals(key)) {
                TanOrderData.challengeClass = getStringOrNull(key, json);
            } else if ("amount".equals(key)) {
                // The currency is combined with the amount only when it is present. Otherwise the
                // raw amount is shown.
                if (getStringOrNull("currency", json) != null) {
                    newDateString = getStringOrNull("amount", json) + " " + getStringOrNull("currency", json);
                    TanToSign = TanOrderData.orderData;
                    tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_amount), newDateString);
                } else {
                    tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_amount), getStringOrNull("amount", json));
                    TanToSign = TanOrderData.orderData;
                }
                TanToSign.add(tempTDI);
            } else if ("iban".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_iban), LockTimestamps.format(getStringOrNull(key, json), 4));
                TanOrderData.orderData.add(tempTDI);
            } else if ("bankCode".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_bankcode), LockTimestamps.format(getStringOrNull(key, json), 3));
                TanOrderData.orderData.add(tempTDI);
            } else if ("accountNumber".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_account_number), LockTimestamps.format(getStringOrNull(key, json), 3));
                TanOrderData.orderData.add(tempTDI);
            } else if ("created".equals(key)) {
                Date d = null;
                // The UTC form ending in 'Z' is tried first, then a form with a numeric offset. If
                // both fail, d stays null and the raw string is kept.
                newDateString = getStringOrNull(key, json);
                try {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.GERMAN);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    d = format.parse(newDateString);
                } catch (Exception e) {
                    try {
                        e.getMessage();
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.GERMAN);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        d = format.parse(newDateString);
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
                // Only a successfully parsed date is reformatted to day.month.year with time.
                if (d != null) {
                    try {
                        newDateString = android.text.format.DateFormat.format("dd.MM.yyyy HH:mm:ss", d).toString();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_created), newDateString);
                TanOrderData.orderData.add(tempTDI);
            } else if ("numberOfPayments".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_num_payments), getStringOrNull(key, json));
                TanOrderData.orderData.add(tempTDI);
            } else if ("checksumBankCode".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_checksum_bank_code), getStringOrNull(key, json));
                TanOrderData.orderData.add(tempTDI);
            } else if ("checksumAccountNumber".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_checksum_account_number), getStringOrNull(key, json));
                TanOrderData.orderData.add(tempTDI);
            } else if ("checksumAmount".equals(key)) {
                tempTDI = new TanMetadataItem(context.getString(R.string.stamp_order_data_checksum_amount), getStringOrNull(key, json));
                TanOrderData.orderData.add(tempTDI);
            }
        }
        return TanOrderData;
    }



    @Override
    public String toString() {
        // orderData is left out of the text.
        return "StructuredTransactionData{challengeClass='" + this.challengeClass + "'" +
                ", orderType='" + this.orderType + "'" + '\u007d';
    }

    /**
     * Returns null when the key is absent or its value cannot be read as a string.
     */
    public static String getStringOrNull(String str, JSONObject jsonObject) {
        try {
            return jsonObject.getString(str);
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }
}

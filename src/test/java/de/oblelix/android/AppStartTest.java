package de.oblelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.activation.ActivationScreen;
import app.activation.QrCodeFragment;
import app.dialog.MessageDialogFragment;
import app.stamp.OrderInfo;
import de.oblelix.android.ptancore.PTANActivity;
import de.oblelix.android.ptancore.SplashActivity;
import support.AppTest;

/** The app starts, and the rules its screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void startOpensTheScreenToCreateAnAppPassword() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PTANActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PTANActivity app = Robolectric.buildActivity(PTANActivity.class, next).setup().get();
        waitUntil("the create-password screen", () -> screen(app) instanceof ActivationScreen);
        assertEquals(app.getString(R.string.device_init), app.getSupportActionBar().getTitle());
    }

    @Test
    public void memoBecomesOrderRows() throws Exception {
        JSONObject stamp = new JSONObject().put("memo", new JSONObject()
                .put("orderType", "90").put("challengeClass", "Transfer")
                .put("amount", "12,50").put("currency", "EUR").put("iban", "DE12500105170648489890")
                .put("accountNumber", "1234567").put("created", "2030-01-02T03:04:05.000Z").toString());
        OrderInfo order = OrderInfo.fromMemo(RuntimeEnvironment.getApplication(), stamp);

        assertEquals("90", order.orderType);
        assertEquals("Transfer", order.challengeClass);
        assertEquals(4, order.orderData.size());
        assertEquals("12,50 EUR", valueOf(order, R.string.stamp_order_data_amount));
        assertEquals("DE12 5001 0517 0648 4898 90", valueOf(order, R.string.stamp_order_data_iban));
        assertEquals("123 456 7", valueOf(order, R.string.stamp_order_data_account_number));
        assertTrue(valueOf(order, R.string.stamp_order_data_created).startsWith("02.01.2030"));

        OrderInfo structured = OrderInfo.fromMemo(RuntimeEnvironment.getApplication(), new JSONObject()
                .put("memo", "{\"orderType\":\"1\",\"structuredOrderData\":[{\"Payee\":\"A. Smith\"},\"{\\\"Amount\\\":\\\"3 EUR\\\"}\"]}"));
        assertEquals("1", structured.orderType);
        assertEquals("Payee", structured.orderData.get(0).key);
        assertEquals("3 EUR", structured.orderData.get(1).value);

        assertEquals(0, OrderInfo.fromMemo(RuntimeEnvironment.getApplication(), new JSONObject().put("memo", "no order")).orderData.size());
    }

    @Test
    public void messageDialogCallsBackItsActivity() {
        PTANActivity app = Robolectric.buildActivity(PTANActivity.class).setup().get();
        waitUntil("the create-password screen", () -> screen(app) instanceof ActivationScreen);

        MessageDialogFragment.newInstance("Title", "Message", "Try again").show(app.getSupportFragmentManager(), "MSG");
        waitUntil("the dialog", () -> app.getSupportFragmentManager().findFragmentByTag("MSG") != null);
        AlertDialog dialog = (AlertDialog) ((MessageDialogFragment) app.getSupportFragmentManager().findFragmentByTag("MSG")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the activity's onConfirm reads the device state again, which leads an unregistered device to the QR code
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
    }

    private static String valueOf(OrderInfo order, int label) {
        String key = RuntimeEnvironment.getApplication().getString(label);
        return order.orderData.stream().filter(item -> key.equals(item.key)).findFirst().orElseThrow().value;
    }
}

/*
 * Checks the first start from the splash screen, and the rules of single pieces that the screens
 * use: the memo parser OrderInfo, the message dialog, the TAN background drawing, the spaced
 * headline text and the swipe button. Each test builds its own objects under Robolectric. touch
 * sends a synthetic touch at a given x through a view's dispatch, and valueOf looks up an order
 * row by the localized label used as its key.
 */
package de.oblelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.activation.ActivationScreen;
import app.activation.QrCodeFragment;
import app.activation.SwipeConfirmListener;
import app.activation.TanFragment;
import app.dialog.MessageDialogFragment;
import app.stamp.OrderInfo;
import de.oblelix.android.ptancore.PTANActivity;
import de.oblelix.android.ptancore.SplashActivity;
import de.oblelix.android.ptancore.widgets.SwipeButton;
import de.oblelix.android.ptancore.widgets.TANBackground;
import de.oblelix.android.ptancore.widgets.TextViewSemiBoldSpacing;
import support.AppTest;

/** The app starts, and the rules its screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void startOpensTheScreenToCreateAnAppPassword() {
        // The splash starts PTANActivity and finishes itself. The test builds PTANActivity from
        // that same intent, so it starts the way the splash started it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PTANActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<PTANActivity> controller = Robolectric.buildActivity(PTANActivity.class, next).setup();
        PTANActivity app = controller.get();
        waitUntil("the create-password screen", () -> screen(app) instanceof ActivationScreen);
        // On a fresh install the action bar shows the device init title.
        assertEquals(app.getString(R.string.device_init), app.getSupportActionBar().getTitle());

        // The full pause, stop and destroy sequence runs the lifecycle up to the point where the
        // check below expects the activity to be off the default EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(app)); // a closed screen gets no more QR codes
    }

    @Test
    public void memoBecomesOrderRows() throws Exception {
        // The memo is itself a JSON string inside the stamp. orderType and challengeClass become
        // fields, and amount with currency, IBAN, account number and creation time become four
        // rows.
        JSONObject stamp = new JSONObject().put("memo", new JSONObject()
                .put("orderType", "90").put("challengeClass", "Transfer")
                .put("amount", "12,50").put("currency", "EUR").put("iban", "DE12500105170648489890")
                .put("accountNumber", "1234567").put("created", "2030-01-02T03:04:05.000Z").toString());
        OrderInfo order = OrderInfo.fromMemo(RuntimeEnvironment.getApplication(), stamp);

        assertEquals("90", order.orderType);
        assertEquals("Transfer", order.challengeClass);
        assertEquals(4, order.orderData.size());
        // Amount and currency are joined with a space. The 22-character IBAN is cut into groups of
        // four, which gives five groups and a rest of two. The account number 1234567 is grouped
        // in threes from the left, which gives 123 456 7.
        assertEquals("12,50 EUR", valueOf(order, R.string.stamp_order_data_amount));
        assertEquals("DE12 5001 0517 0648 4898 90", valueOf(order, R.string.stamp_order_data_iban));
        assertEquals("123 456 7", valueOf(order, R.string.stamp_order_data_account_number));
        // The creation time is shown day first, and only the date prefix is checked.
        assertTrue(valueOf(order, R.string.stamp_order_data_created).startsWith("02.01.2030"));

        // Here the memo holds a structuredOrderData array whose items are either objects or
        // strings that contain a JSON object. Both kinds become key-value rows in array order:
        // Payee first, then Amount.
        OrderInfo structured = OrderInfo.fromMemo(RuntimeEnvironment.getApplication(), new JSONObject()
                .put("memo", "{\"orderType\":\"1\",\"structuredOrderData\":[{\"Payee\":\"A. Smith\"},\"{\\\"Amount\\\":\\\"3 EUR\\\"}\"]}"));
        assertEquals("1", structured.orderType);
        assertEquals("Payee", structured.orderData.get(0).key);
        assertEquals("3 EUR", structured.orderData.get(1).value);

        // A memo that is not JSON gives no rows instead of an error.
        assertEquals(0, OrderInfo.fromMemo(RuntimeEnvironment.getApplication(), new JSONObject().put("memo", "no order")).orderData.size());
    }

    @Test
    public void messageDialogCallsBackItsActivity() {
        // A fresh install shows the create-password screen, and the dialog is shown over it.
        PTANActivity app = Robolectric.buildActivity(PTANActivity.class).setup().get();
        waitUntil("the create-password screen", () -> screen(app) instanceof ActivationScreen);

        MessageDialogFragment.newInstance("Title", "Message", "Try again").show(app.getSupportFragmentManager(), "MSG");
        waitUntil("the dialog", () -> app.getSupportFragmentManager().findFragmentByTag("MSG") != null);
        AlertDialog dialog = (AlertDialog) ((MessageDialogFragment) app.getSupportFragmentManager().findFragmentByTag("MSG")).getDialog();
        // The positive button, labelled Try again here, calls back the activity that hosts the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the activity's onConfirm reads the device state again, which leads an unregistered device to the QR code
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
    }

    @Test
    public void tanBackgroundDrawsOnlyWhatItsCurrentSizeGives() {
        // The view is laid out 400 wide, drawn, then laid out 200 wide and drawn again, with
        // onDraw called directly each time. Both paths ending at x 200 shows that the second draw
        // rebuilt them for the new width instead of keeping the wider ones.
        TANBackground background = new TANBackground(RuntimeEnvironment.getApplication(), null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        background.layout(0, 0, 400, 200);
        background.onDraw(canvas);
        background.layout(0, 0, 200, 200);
        background.onDraw(canvas);

        RectF bounds = new RectF();
        background.stripePath.computeBounds(bounds, true);
        assertEquals(200f, bounds.right, 0f);
        background.arrowPath.computeBounds(bounds, true);
        assertEquals(200f, bounds.right, 0f);
    }

    @Test
    public void spacedTextKeepsTheTextOfItsLayoutAndNullClearsIt() {
        // The text AB comes from an attribute set, as when the view is inflated. getText returns
        // the original text, while the laid-out length counts the inserted space.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "AB").build();
        TextViewSemiBoldSpacing headline = new TextViewSemiBoldSpacing(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("AB", headline.getText().toString());
        assertEquals(3, headline.length()); // "A", a no-break space, "B"

        // setText(null) empties both the returned text and the laid-out text.
        headline.setText(null);
        assertEquals("", headline.getText().toString());
        assertEquals(0, headline.length());
    }

    @Test
    public void aFinishedSwipeIsConfirmedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        SwipeButton button = new SwipeButton(context, null);
        button.setOnSwipeListener(new SwipeConfirmListener(new TanFragment()));
        // A 1000 by 200 measure and layout gives the slider a track. The swipe starts at the
        // slider's centre and moves to x 1000, the right edge.
        button.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 1000, 200);
        touch(button, MotionEvent.ACTION_DOWN, button.slider.getX() + button.slider.getWidth() / 2f);
        touch(button, MotionEvent.ACTION_MOVE, 1000);
        touch(button, MotionEvent.ACTION_UP, 1000);
        // The release at the end leaves the button in state 2.
        assertEquals(2, button.state);
        // One second of looper time lets the fade reach alpha 0.3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.3f, button.getAlpha(), 0.01f); // faded out

        // a tap on the slider, which still sits at the end, confirms and fades no second time
        float x = button.slider.getX() + button.slider.getWidth() / 2f;
        // If this tap confirmed again, a new fade would restart from alpha 1, so an alpha still at
        // 0.3 shows that nothing was repeated.
        touch(button, MotionEvent.ACTION_DOWN, x);
        touch(button, MotionEvent.ACTION_UP, x);
        assertEquals(0.3f, button.getAlpha(), 0.01f); // a fade starts from 1
    }

    /**
     * Builds an event at the view's vertical middle with the given action and x, dispatches it
     * like a real touch, and recycles it back to the MotionEvent pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String valueOf(OrderInfo order, int label) {
        String key = RuntimeEnvironment.getApplication().getString(label);
        // The key is the label's localized string. orElseThrow fails the test when no row has that
        // key.
        return order.orderData.stream().filter(item -> key.equals(item.key)).findFirst().orElseThrow().value;
    }
}

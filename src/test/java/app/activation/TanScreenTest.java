/*
 * Tests TanFragment inside PTANActivity against a DeviceService that creates orders, reports their
 * status and can answer with an error code set by failWith. Each test first takes the user's path
 * to an activated device, then creates orders, refreshes through the menu and swipes the
 * SwipeButton with synthetic touches. waitRunning adds 100 ms to the main looper's clock on each
 * check, so animations, delayed posts and timeouts come due while a condition is awaited. Errors
 * are checked through the dialogs the app shows under their fragment tags.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.PTANActivity;
import de.oblelix.android.ptancore.widgets.SwipeButton;
import host.DeviceService;
import support.AppTest;

/** The TAN screen against the device service stand-in: an order shown, approved or rejected with a swipe, and its errors. */
@RunWith(RobolectricTestRunner.class)
public class TanScreenTest extends AppTest {

    /**
     * JUnit builds a new instance of the class for each test method, so the service set in the
     * constructor still belongs to one test.
     */
    private final DeviceService service;
    /**
     * The controller is kept so comeBack can pause and resume the same activity.
     */
    private ActivityController<PTANActivity> controller;
    private PTANActivity app;
    /**
     * The device the app registered, which createOrder and delete need.
     */
    private String device;

    public TanScreenTest() throws Exception {
        service = new DeviceService();
    }

    @After
    public void closeService() {
        service.close();
    }

    @Test
    public void orderAtTheServiceIsShown() {
        activatedDevice();
        // Before any order exists, the screen shows the no-TAN layout.
        assertEquals(View.VISIBLE, tan().noTanLayout.getVisibility());

        // createOrder gives the order's id, which tanOf and statusOf then take.
        String order = service.createOrder(device);
        TanFragment tan = refreshed();
        // The TAN is split over three fields; the leading "" makes + build a String out of the
        // CharSequences.
        assertEquals(service.tanOf(order),
                "" + tan.miniTanCode1.getText() + tan.miniTanCode2.getText() + tan.miniTanCode3.getText());
        assertEquals("SEPA-Überweisung", tan.orderTypeLabel.getText().toString());
        // Each list row becomes one "key: value" line, so contains finds a value in any row.
        String rows = rows(tan.metaDataList);
        assertTrue(rows, rows.contains("DE02 1203 0000 0000 2020 51"));
        assertTrue(rows, rows.contains("123,45 EUR"));
    }

    @Test
    public void swipeRightApprovesAndSwipeLeftRejects() {
        activatedDevice();
        String first = service.createOrder(device);
        refreshed();
        swipe(true); // the first swipe gives the device a new key, then approves
        // After the swipe the TAN label must show the approved text and be visible.
        waitRunning("the approved text", () -> shows(R.string.comfort_order_approved));
        assertEquals("approved", service.statusOf(first));

        // A second order needs a fresh refresh before it can be swiped.
        String second = service.createOrder(device);
        refreshed();
        swipe(false);
        waitRunning("the rejected text", () -> shows(R.string.comfort_order_rejected));
        // A left swipe sets the order to rejected at the service.
        assertEquals("rejected", service.statusOf(second));
    }

    @Test
    public void refusedSwipesShowTheFailDialogs() {
        activatedDevice();
        String first = service.createOrder(device);
        refreshed();
        swipe(false); // the new key first, then the same swipe again: reject
        waitRunning("the rejected text", () -> shows(R.string.comfort_order_rejected));
        assertEquals("rejected", service.statusOf(first));

        String second = service.createOrder(device);
        refreshed();
        // The failure is set after the refresh, so the refresh still works and only the swipe's
        // request fails.
        service.failWith(500);
        swipe(true);
        waitRunning("the approval-failed dialog", () -> dialog("INFO-DIALOG").contains(app.getString(R.string.comfort_tan_sign_fail_message)));
        // After a failed approval the button returns to state 1 and the no-TAN layout shows again.
        waitRunning("the button reset", () -> tan().comfortButton.state == 1 && tan().noTanLayout.getVisibility() == View.VISIBLE);
        close("INFO-DIALOG");

        // failWith(0) lets the refresh succeed before the failure is set again for the rejection.
        service.failWith(0);
        refreshed();
        service.failWith(500);
        swipe(false);
        waitRunning("the rejection-failed dialog", () -> dialog("INFO-DIALOG").contains(app.getString(R.string.comfort_tan_delete_fail_message)));
        waitRunning("the button reset", () -> tan().comfortButton.state == 1 && tan().noTanLayout.getVisibility() == View.VISIBLE);
        // The failed rejection leaves the order open at the service.
        assertEquals("open", service.statusOf(second));
        close("INFO-DIALOG");

        // approved, but the check that follows fails: the TAN comes back without the button, not "approved"
        service.failWith(0);
        refreshed();
        swipe(true);
        waitRunning("the approval", () -> "approved".equals(service.statusOf(second)));
        service.failWith(500);
        // A one-element array, since a lambda may only capture effectively final locals; the flag
        // is ORed on every check, so even a brief showing of the success layout is caught, not
        // only its state at the end.
        boolean[] successShown = {false};
        waitRunning("the TAN without swipe button", () -> {
            successShown[0] |= tan().comfortSuccessLayout.getVisibility() == View.VISIBLE;
            // A failed check leaves the TAN shown with the swipe button gone.
            return tan().comfortButton.getVisibility() == View.GONE && tan().tanViewBackground.getVisibility() == View.VISIBLE;
        });
        // The label then reads the plain TAN text, not the approved text.
        assertEquals(app.getString(R.string.tan), tan().tanLabel.getText().toString());
        assertFalse("the approval layout was shown for a failed check", successShown[0]);
    }

    @Test
    public void expiredRefusedUndecryptableAndDeletedTans() {
        activatedDevice();
        // The order lives for 20 s, and the clock is then moved on by exactly that.
        service.createOrder(device, Duration.ofSeconds(20));
        refreshed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // An expired TAN leaves the screen and the no-TAN layout takes its place.
        waitRunning("the TAN to slide out", () -> tan().noTanLayout.getVisibility() == View.VISIBLE
                && tan().tanViewBackground.getVisibility() == View.GONE);

        // A 426 on the fetch made when the app returns leads to the version-expired message.
        service.failWith(426);
        comeBack();
        waitRunning("the version message", () -> dialog("INFO-DIALOG").contains(app.getString(R.string.app_version_expired_message)));
        close("INFO-DIALOG");

        // the service refuses the new key of the first swipe: the device key is then one it does not know
        service.failWith(0);
        // This is the device's first swipe in this test, so it sends a new key first, and that
        // request is refused with 500.
        service.createOrder(device);
        refreshed();
        service.failWith(500);
        swipe(true);
        waitRunning("the TAN without swipe button", () -> tan().comfortButton.getVisibility() == View.GONE
                && tan().tanViewBackground.getVisibility() == View.VISIBLE);
        service.failWith(0);
        refresh();
        // The next fetch meets a key the service does not know; the dialog's button offers a
        // device reset, while the no-TAN layout stays shown.
        waitRunning("the key error", () -> dialog("INVALID_KEY_DIALOG").endsWith(app.getString(R.string.reset_device)));
        assertEquals(View.VISIBLE, tan().noTanLayout.getVisibility());

        // After the device is deleted, coming back leads to ERROR-DIALOG, whose button also offers
        // the reset.
        service.delete(device);
        comeBack();
        waitRunning("the reset offer", () -> dialog("ERROR-DIALOG").endsWith(app.getString(R.string.reset_device)));
    }

    /** The user's path to an activated device with no order: app password, scanned activation code, activation at the service. */
    private void activatedDevice() {
        controller = Robolectric.buildActivity(PTANActivity.class).setup();
        app = controller.get();
        createAppPassword(app);

        waitRunning("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The camera is granted to the application before the click, so the scan starts with no
        // permission request.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen(app).getView().findViewById(R.id.qr_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(10, scan.requestCode);
        shadowOf(app).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("QR_CODE_DATA", service.createUser()));

        // Waiting for lastDevice as well ensures the registration has reached the service before
        // it is activated.
        waitRunning("the activation code", () -> screen(app) instanceof ActivationFragment && service.lastDevice() != null);
        device = service.lastDevice();
        service.activate(device);
        waitRunning("the TAN screen", () -> screen(app) instanceof TanFragment);
    }

    private TanFragment tan() {
        return (TanFragment) screen(app);
    }

    private boolean shows(int text) {
        // The label must both hold the text and be visible; a hidden label with the right text
        // does not count.
        return app.getString(text).equals(tan().tanLabel.getText().toString()) && tan().tanLabel.isShown();
    }

    /** Refreshes through the menu and waits for the TAN screen it leads to. */
    private void refresh() {
        Fragment before = screen(app);
        shadowOf(app).clickMenuItem(R.id.action_refresh);
        // A refresh replaces the fragment, so the wait needs a new TanFragment that is resumed,
        // not the old instance.
        waitRunning("a fresh TAN screen", () -> screen(app) instanceof TanFragment && screen(app) != before && screen(app).isResumed());
    }

    /** Refreshes through the menu and waits for the TAN it shows. */
    private TanFragment refreshed() {
        refresh();
        // A visible tanViewBackground means the fetched TAN is on screen.
        waitRunning("the TAN", () -> tan().tanViewBackground.getVisibility() == View.VISIBLE);
        return tan();
    }

    /** Leaves the app and comes back to it, which fetches the TAN again. */
    private void comeBack() {
        Fragment before = screen(app);
        // Pause and resume alone make the app fetch the TAN again and put up a new TanFragment.
        controller.pause().resume();
        waitRunning("a fresh TAN screen", () -> screen(app) instanceof TanFragment && screen(app) != before && screen(app).isResumed());
    }

    /** Drags the slider of the swipe button to one end, as a finger does. */
    private void swipe(boolean right) {
        SwipeButton button = tan().comfortButton;
        // Before layout the widths are 0, and a drag would then have no meaning.
        assertTrue("the swipe button is laid out", button.isShown() && button.slider.getWidth() > 0);
        float y = button.getHeight() / 2f, end = right ? button.getWidth() : 0;
        // The drag starts at the slider's middle: with the slider at x 0 and 100 wide, down is at
        // 50, and move and up are at the button's width for right or at 0 for left.
        touch(button, MotionEvent.ACTION_DOWN, button.slider.getX() + button.slider.getWidth() / 2f, y);
        touch(button, MotionEvent.ACTION_MOVE, end, y);
        touch(button, MotionEvent.ACTION_UP, end, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same, and 0 is the meta state; one event is built for each
        // step of the gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
        // Work the button posts is run at once, before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title, text and button of the dialog shown under the tag; empty when none is shown. */
    private String dialog(String tag) {
        DialogFragment fragment = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
            // Returning "" means contains and endsWith with a real message stay false until the
            // dialog shows, and close can wait for isEmpty.
            return "";
        }
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // Title, text and button label are joined by newlines, so endsWith checks the button label
        // and contains the message.
        return ((TextView) dialog.findViewById(R.id.dialogTitle)).getText() + "\n"
                + ((TextView) dialog.findViewById(R.id.dialogText)).getText() + "\n"
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
    }

    private void close(String tag) {
        ((AlertDialog) ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing only counts once no shown dialog is left under the tag.
        waitRunning("the dialog to close", () -> dialog(tag).isEmpty());
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, whether
            // the list has laid it out or not.
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.tan_meta_data_text_key)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.tan_meta_data_text_value)).getText()).append('\n');
        }
        return text.toString();
    }

    /** waitUntil, with the main looper's clock going on so that delayed posts come due. */
    private static void waitRunning(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Each check first moves the clock 100 ms, so a condition waiting on a delayed post
            // cannot wait forever with the clock stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}

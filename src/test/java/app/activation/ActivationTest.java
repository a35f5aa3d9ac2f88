/*
 * Drives PTANActivity under Robolectric through device activation against a DeviceService that
 * each test gets fresh and closes afterwards. Most tests start from a new activity, create the app
 * password and wait for the QR-code screen. A scan is simulated by answering the scanner's
 * activity result with text from the service, and a camera refusal by answering the system's
 * permission request by hand. The main looper is advanced explicitly, so delayed posts such as
 * ActivationTask's 2000 ms pause only run when a test moves the clock.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.PTANActivity;
import de.oblelix.android.ptancore.camera.ZBarActivity;
import host.DeviceService;
import support.AppTest;
import tasks.ActivationTask;

/** Activating the device: from the QR-code screen, through registration at the service, to the TAN screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends AppTest {

    /**
     * createUser gives the text that is scanned as the activation code, and lastDevice names the
     * device the app registered with it.
     */
    private DeviceService service;
    private PTANActivity app;

    @Before
    public void startService() throws Exception {
        // Because this runs before each test, every test talks to its own service with its own
        // users, devices and orders.
        service = new DeviceService();
    }

    @After
    public void stopService() {
        // The service has to be closed after each test, since every test opens a new one.
        service.close();
    }

    @Test
    public void activationShowsTheServiceCodeAndLeadsToTheTanScreen() throws Exception {
        // The app registers at the service as soon as the scanned text arrives, and then shows its
        // activation code.
        toQrCodeScreen();
        scan(service.createUser());
        waitUntil("the activation code", () -> screen(app) instanceof ActivationFragment);
        String device = service.lastDevice();
        View view = screen(app).requireView();
        // The code is split over four text fields; they are joined in order 1 to 4 and must equal
        // the whole code the service holds for this device.
        assertEquals(service.activationCode(device), text(view, R.id.activation_code_1) + text(view, R.id.activation_code_2)
                + text(view, R.id.activation_code_3) + text(view, R.id.activation_code_4));

        // ActivationTask waits 2000 ms before it asks, so with 500 ms added per check, about four
        // checks pass before the first request runs.
        service.activate(device);
        waitUntil("the TAN screen without a TAN", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // ActivationTask polls after a pause
            // noTanLayout is shown because the freshly activated device has no order yet.
            return screen(app) instanceof TanFragment && ((TanFragment) screen(app)).noTanLayout.isShown();
        });
        // The action bar title says that no TAN is available, so the screen's title follows the
        // empty state as well.
        assertEquals(app.getString(R.string.no_tan_available), app.getSupportActionBar().getTitle());
    }

    @Test
    public void refusedCameraExplainsOrOffersTheSettings() {
        toQrCodeScreen();
        // With a rationale wanted, the refusal leads to CAM_USAGE_INFO, whose text names the app.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refuseCamera();
        AlertDialog info = dialog("CAM_USAGE_INFO");
        assertTrue(text(info.findViewById(R.id.dialogText)).contains(app.getString(R.string.camera_auth_usage_info, app.getString(R.string.app_name))));
        backToQrCode(info); // the dialog calls back its activity, which reads the device state again

        // Without a rationale the refusal takes the other branch and shows
        // CAM_USAGE_DENIED_WARNING instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        refuseCamera();
        dialog("CAM_USAGE_DENIED_WARNING").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        // The settings screen is started for a result, and it opens the details page of this app's
        // own package.
        Intent settings = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The rationale stays false, so the third refusal brings up the same warning again; its
        // negative button ends in a toast naming the app.
        refuseCamera();
        dialog("CAM_USAGE_DENIED_WARNING").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.camera_auth_denied, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrUnreachableRegistrationShowsTheErrorAndTriesAgain() throws Exception {
        toQrCodeScreen();
        // The regex swaps only the first token value: "userToken=abc1" becomes
        // "userToken=unknown", and \w+ stops at the next non-word character. The service answers
        // 404, which is what the error text shows.
        scan(service.createUser().replaceFirst("userToken=\\w+", "userToken=unknown"));
        tryAgainAfter("SERVICE_INIT_ERROR [404]");

        // The text comes from a second service that is closed before the scan, so its address no
        // longer answers. The message then has no fixed code after the bracket, and only that
        // prefix is checked.
        DeviceService gone = new DeviceService();
        String text = gone.createUser();
        gone.close();
        scan(text);
        tryAgainAfter("SERVICE_INIT_ERROR [");
    }

    @Test
    public void deviceDeletedWhileWaitingStopsPollingAndOffersTheButton() {
        toQrCodeScreen();
        scan(service.createUser());
        waitUntil("the activation code", () -> screen(app) instanceof ActivationFragment);
        ActivationFragment activation = (ActivationFragment) screen(app);
        // The device is deleted while the activation screen is still polling.
        service.delete(service.lastDevice());
        waitUntil("the button", () -> {
            // Each check moves the clock 500 ms so that the pending poll runs and meets the
            // deleted device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activation.continueButton.isShown();
        });
        // The task at this moment is kept: if the fragment scheduled another poll, activationTask
        // would be a new object after the next 10 s.
        ActivationTask last = activation.activationTask;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame("no further poll", last, activation.activationTask);
        // The last poll must have finished as an AsyncTask, not be left waiting.
        assertEquals(AsyncTask.Status.FINISHED, last.task.getStatus());
    }

    /** From the start: creates the app password as a user does, and waits for the QR-code screen. */
    private void toQrCodeScreen() {
        // setup() takes the activity through create, start and resume, so screens can be shown at
        // once.
        app = Robolectric.buildActivity(PTANActivity.class).setup().get();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        createAppPassword(app);
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
    }

    /** Clicks the scan button with the camera allowed; the scanner answers with the text it read. */
    private void scan(String text) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen(app).requireView().findViewById(R.id.qr_button).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(ZBarActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scan is started for a result with request code 10; the answer below goes back under
        // the same intent.
        assertEquals(10, scanner.requestCode);
        // The scanner's text travels in the QR_CODE_DATA extra of a RESULT_OK answer.
        shadowOf(app).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("QR_CODE_DATA", text));
    }

    /** Clicks the scan button while the camera is not allowed, and refuses it in the system's permission request. */
    private void refuseCamera() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        screen(app).requireView().findViewById(R.id.qr_button).performClick();
        // Robolectric turns a permission request into an activity started for a result, with the
        // requested names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Answering with PERMISSION_DENIED for the same names hands the refusal back to the app as
        // the result of its permission request.
        shadowOf(app).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
    }

    /** The one error dialog shows the message; its button leads back to the device state, i.e. the QR-code screen. */
    private void tryAgainAfter(String error) {
        AlertDialog dialog = dialog("ERROR-DIALOG");
        String message = text(dialog.findViewById(R.id.dialogText));
        // The message must begin with init_error_message, one space, and then the error text, such
        // as "SERVICE_INIT_ERROR [404]".
        assertTrue(message, message.startsWith(app.getString(R.string.init_error_message) + " " + error));
        // Exactly one DialogFragment may be present, so a failed registration must not stack a
        // second dialog over the first.
        assertEquals(1, app.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).count());
        backToQrCode(dialog);
    }

    /** Clicks the dialog's button, which leads back to the device state, and waits for the QR-code screen it shows. */
    private void backToQrCode(AlertDialog dialog) {
        // The wait below only ends on a new QrCodeFragment once every dialog is gone, not on the
        // old screen that is still showing.
        Fragment before = screen(app);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the QR-code screen again", () -> screen(app) != before && screen(app) instanceof QrCodeFragment
                && app.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    private AlertDialog dialog(String tag) {
        waitUntil("the dialog " + tag, () -> app.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The dialog is looked up by tag, and its AlertDialog is taken from the DialogFragment.
        return (AlertDialog) ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        // The view must be a TextView; any other view fails the cast.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void keyGenerationEndingWhileTheAppIsAwayLeadsOnWhenItComesBack() throws Exception {
        ActivityController<PTANActivity> controller = Robolectric.buildActivity(PTANActivity.class).setup();
        app = controller.get();
        createAppPassword(app);
        waitUntil("the key generation", () -> screen(app) instanceof KeyGenerationFragment);
        // The activity is stopped while the key generation is still running, so the task ends
        // while the app is in the background.
        controller.pause().stop();
        File key = new File(app.getFilesDir(), "app_pr.key");
        // A non-empty app_pr.key shows that the key generation has written its key.
        waitUntil("the keys", () -> key.length() > 0);
        Thread.sleep(500); // the task posts its end while the app is away
        shadowOf(Looper.getMainLooper()).idle();
        // Only on its return may the app move on to the QR-code screen from the generation that
        // ended while it was away.
        controller.restart().resume();
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
    }

    @Test
    public void pinKeyboardStaysOpenWhileTypingAndClosesAfterSubmit() {
        // A plain AppCompatActivity hosts the PIN fragment alone, without the app's flow around
        // it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PinRequestFragment pin = new PinRequestFragment();
        // commitNow attaches the fragment and builds its view at once, so the keyboard state can
        // be checked straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pin).commitNow();
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard must open as soon as the PIN screen appears.
        assertTrue(keyboard.isSoftInputVisible());
        pin.pinInput.setText("1");
        pin.pinInput.getText().clear(); // the last character deleted
        // An empty input after the last character is deleted must not close the keyboard.
        assertTrue("open while typing", keyboard.isSoftInputVisible());
        pin.pinInput.setText("1234");
        pin.nextButton.performClick();
        // Four digits and the next button close the keyboard.
        assertFalse("closed after submit", keyboard.isSoftInputVisible());
    }
}

/*
 * Drives the main activity through each way of unlocking it. These are creating and entering an
 * app password, confirming the device credential, fingerprint, the relock after a day, switching
 * between app password and device lock, a lost device lock, the rating prompt, and the reset after
 * unreadable settings. Tests arrange state first: appPassword stores a key and a pass mode, and
 * deviceLock sets the keyguard shadow. start then destroys the controller held in running before
 * setting up the next one, so one activity at a time is alive. unlockRequest, dialog and click
 * read what the activity asked for and answer it, and the test waits until the expected screen
 * shows.
 */
package de.oblelix.android.ptancore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.OutputStream;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

import app.activation.ActivationScreen;
import app.activation.EmptyFragment;
import app.activation.PasswordRequestFragment;
import app.activation.QrCodeFragment;
import app.activation.RepeatPassFragment;
import app.config.PassConfig;
import app.keystore.KeyGenerationTask;
import app.setup.SessionEvent;
import de.oblelix.android.R;
import de.oblelix.android.ptancore.security.FingerPrintActivity;
import store.PasswordStore;
import support.AppTest;
import util.LockTimestamps;

/** Unlocking the app: app password, device lock, fingerprint, and the dialogs around them. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest extends AppTest {

    /**
     * The application context the app itself uses, so PassConfig and preferences read here see
     * what the activity wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The controller started last. start destroys it before the next start, and the rating test
     * reads its activity.
     */
    private ActivityController<? extends PTANMainActivity> running;

    @Test
    public void firstStartCreatesTheAppPasswordAndItsKey() throws Exception {
        PTANMainActivity app = start();
        waitUntil("the create-password screen", () -> screen(app) instanceof ActivationScreen);
        ActivationScreen create = (ActivationScreen) screen(app);

        // Done on an empty confirm field shows the empty error. Typing three characters replaces
        // it with the minimum length error, so the error follows the text as it changes.
        create.passwordConfirmInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.password_empty), String.valueOf(create.passwordLayout.getError()));
        create.passwordInput.setText("abc");
        assertEquals(app.getString(R.string.password_min_length), String.valueOf(create.passwordLayout.getError()));
        create.passwordInput.setText("secret1");
        // Different passwords put the confirm field in error and store no password.
        create.passwordConfirmInput.setText("secret2");
        create.signupButton.performClick();
        assertEquals(app.getString(R.string.passwords_not_equal), String.valueOf(create.confirmLayout.getError()));
        assertFalse(PassConfig.hasPassword(context));

        create.passwordConfirmInput.setText("secret1");
        create.signupButton.performClick();
        // KeyGenerationFragment makes the local key, then the device state leads an unregistered device to the QR code
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
        // After success the pass mode reads local. checkPassword is called for its check, and the
        // test fails if it throws.
        assertTrue(PassConfig.hasPassword(context));
        assertEquals("local", PassConfig.getPassMode(context));
        PasswordStore.checkPassword(context, "secret1".toCharArray());
    }

    @Test
    public void nextStartAsksForThePassword() throws Exception {
        appPassword();
        passwordUnlocks(start());
    }

    @Test
    public void deviceLockUnlocksTheAppAndCanBeRetried() {
        // With a secure keyguard and no app password, the start asks for the device credential and
        // stores the device pass mode.
        deviceLock(true);
        PTANMainActivity app = start();
        Intent credential = unlockRequest(app);
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.getAction());
        assertEquals("device", PassConfig.getPassMode(context));

        // Cancelling shows the repeat screen and records no unlock time. The repeat button asks
        // for the credential again, which unlockRequest reads as the next request.
        shadowOf(app).receiveResult(credential, Activity.RESULT_CANCELED, null);
        waitUntil("the repeat screen", () -> screen(app) instanceof RepeatPassFragment);
        assertEquals(0, LockTimestamps.lastUnlockTime);
        app.findViewById(R.id.button_repeat).performClick();

        shadowOf(app).receiveResult(unlockRequest(app), Activity.RESULT_OK, null);
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
        // A confirmed credential sets lastUnlockTime, a static field that the password and relock
        // tests also read.
        assertTrue(LockTimestamps.lastUnlockTime > 0);
    }

    @Test
    public void fingerprintUnlocksTheApp() {
        deviceLock(true);
        // The fingerprint path needs the permission, detected hardware and one enrolled
        // fingerprint. With all three, the unlock request names FingerPrintActivity instead of the
        // credential action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        PTANMainActivity app = start();
        Intent request = unlockRequest(app);
        assertEquals(FingerPrintActivity.class.getName(), request.getComponent().getClassName());

        FingerPrintActivity finger = Robolectric.buildActivity(FingerPrintActivity.class, request).setup().get();
        // A failed attempt shows a snackbar and keeps the activity open, so the user can try
        // again.
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = finger.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(finger.getString(R.string.fingerprint_authentication_failed), message.getText().toString());
        assertFalse(finger.isFinishing());

        // A success finishes FingerPrintActivity. Its result code and data are handed to the main
        // activity by hand, since Robolectric does not deliver results between activities it built
        // separately.
        sensor.authenticationSucceeds();
        assertTrue(finger.isFinishing());
        shadowOf(app).receiveResult(request, shadowOf(finger).getResultCode(), shadowOf(finger).getResultIntent());
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
    }

    @Test
    public void unlockIsAskedAgainAfterADay() {
        deviceLock(true);
        PTANMainActivity app = start();
        shadowOf(app).receiveResult(unlockRequest(app), Activity.RESULT_OK, null);
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);

        // A pause and resume right after an unlock asks for nothing.
        running.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        // Moving the last unlock back by 86400001 ms (a day of 86400000 ms plus one) makes the
        // next resume ask again, with the empty screen showing meanwhile.
        LockTimestamps.lastUnlockTime -= 86400001;
        running.pause().resume();
        Intent again = unlockRequest(app);
        waitUntil("the empty screen", () -> screen(app) instanceof EmptyFragment);

        // while the repeat screen shows, a failed unlock is not asked again
        shadowOf(app).receiveResult(again, Activity.RESULT_CANCELED, null);
        waitUntil("the repeat screen", () -> screen(app) instanceof RepeatPassFragment);
        running.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }

    @Test
    public void deviceLockSetLaterCanReplaceTheAppPassword() throws Exception {
        appPassword();
        deviceLock(true);
        PTANMainActivity keep = start();
        // An app password exists and a device lock is set later, so the start offers the switch.
        // The negative button keeps the app password and stores local.forced.
        click(dialog(keep, "DIALOG_SWITCH_TO_DEVICE_PASS"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("local.forced", PassConfig.getPassMode(context));
        // keeping the app password still asks for it
        passwordUnlocks(keep);

        // the app password is in use again
        PassConfig.setPassMode(2, context);
        PTANMainActivity use = start();
        // Accepting the switch still asks for the app password once. After it is entered, the mode
        // becomes device and the stored password is gone.
        click(dialog(use, "DIALOG_SWITCH_TO_DEVICE_PASS"), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the password screen", () -> screen(use) instanceof PasswordRequestFragment);
        PasswordRequestFragment request = (PasswordRequestFragment) screen(use);
        request.passwordField.setText("secret1");
        request.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the QR-code screen", () -> screen(use) instanceof QrCodeFragment);
        assertEquals("device", PassConfig.getPassMode(context));
        assertFalse(PassConfig.hasPassword(context));
    }

    @Test
    public void removedDeviceLockOffersTheSettingsOrAnAppPassword() {
        // Mode 4 stored with no device lock set makes the start show the DEVICE_PASS_LOST dialog.
        PassConfig.setPassMode(4, context);
        PTANMainActivity settings = start();
        // The positive button opens the security settings with request code 50. Returning with a
        // lock now set leads to the device unlock request even though the result is a cancel.
        click(dialog(settings, "DEVICE_PASS_LOST"), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("android.settings.SECURITY_SETTINGS", opened.intent.getAction());
        assertEquals(50, opened.requestCode);
        deviceLock(true);
        shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        unlockRequest(settings);

        deviceLock(false);
        PTANMainActivity back = start();
        // Back on the dialog finishes the activity.
        dialog(back, "DEVICE_PASS_LOST").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());

        PTANMainActivity password = start();
        // The negative button turns to an app password: the create-password screen shows, the mode
        // becomes local, and the activity stays open.
        click(dialog(password, "DEVICE_PASS_LOST"), DialogInterface.BUTTON_NEGATIVE);
        waitUntil("the create-password screen", () -> screen(password) instanceof ActivationScreen);
        assertEquals("local", PassConfig.getPassMode(context));
        assertFalse(password.isFinishing());
    }

    @Test
    public void ratingPromptAsksOnceEnoughTansWereCounted() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 19 counted events show no prompt, while 20 do.
        prefs.edit().putInt("rating_relevant_event_count", 19).commit();
        assertNull(rateDialog());

        prefs.edit().putInt("rating_relevant_event_count", 20).commit();
        // Neutral resets the count to 0 without marking the app rated. Negative marks it rated,
        // and a rated app gets no prompt even at 20 events.
        click(rateDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, prefs.getInt("rating_relevant_event_count", -1));
        assertFalse(prefs.getBoolean("app_already_rated", false));

        prefs.edit().putInt("rating_relevant_event_count", 20).commit();
        click(rateDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("app_already_rated", false));
        assertNull(rateDialog());

        // Clearing only the rated flag shows the prompt again. Positive opens the app's store page
        // through a market intent and marks the app rated.
        prefs.edit().putBoolean("app_already_rated", false).commit();
        click(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("app_already_rated", false));
    }

    @Test
    public void unreadableSettingsOfferAResetThatRestartsTheApp() throws Exception {
        appPassword();
        // Overwriting data.pptan with 256 bytes the app cannot read makes the start offer a reset.
        try (OutputStream settings = context.openFileOutput("data.pptan", Context.MODE_PRIVATE)) {
            settings.write(new byte[256]);
        }
        PTANMainActivity app = start();
        // The reset removes the password, the pass mode, the settings file and the sticky session
        // event, then finishes the activity after starting it anew.
        click(dialog(app, "RESET-DIALG"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(PassConfig.hasPassword(context));
        assertNull(PassConfig.getPassMode(context));
        assertFalse(context.getFileStreamPath("data.pptan").exists());
        assertNull(EventBus.getDefault().getStickyEvent(SessionEvent.class));
        assertTrue(app.isFinishing());

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(PTANMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart goes through start so the finished activity's controller is destroyed. It
        // shows the create-password screen with no reset dialog.
        PTANMainActivity again = start(Robolectric.buildActivity(PTANMainActivity.class, restart));
        waitUntil("the create-password screen", () -> screen(again) instanceof ActivationScreen);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("RESET-DIALG"));
    }

    /** Starts the app as the splash screen does, after closing the one started before. */
    private PTANMainActivity start() {
        // PTANActivity is the class the splash starts.
        return start(Robolectric.buildActivity(PTANActivity.class));
    }

    private PTANMainActivity start(ActivityController<? extends PTANMainActivity> controller) {
        if (running != null) {
            // Only the new activity stays alive after this.
            running.pause().stop().destroy();
        }
        running = controller;
        return controller.setup().get();
    }

    /** The app password "secret1", made by the app's own key generation. */
    private void appPassword() throws Exception {
        // Runs the app's key generation directly with secret1, then stores pass mode 2 to match.
        new KeyGenerationTask("secret1".toCharArray()).generateAndStoreKeys(context);
        PassConfig.setPassMode(2, context);
    }

    /** The password screen refuses a wrong password without unlocking, and the right one unlocks and leads on. */
    private static void passwordUnlocks(PTANMainActivity app) {
        waitUntil("the password screen", () -> screen(app) instanceof PasswordRequestFragment);
        PasswordRequestFragment request = (PasswordRequestFragment) screen(app);

        // A wrong password shows the error, keeps the same fragment and leaves lastUnlockTime at
        // 0. The idle lets queued main-looper work run before the error is read.
        request.passwordField.setText("secret2");
        request.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wrong_password_title), String.valueOf(request.passwordLayout.getError()));
        assertSame(request, screen(app));
        assertEquals(0, LockTimestamps.lastUnlockTime);

        request.passwordField.setText("secret1");
        request.nextButton.performClick();
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
        assertTrue(LockTimestamps.lastUnlockTime > 0);
    }

    private static void deviceLock(boolean set) {
        ShadowKeyguardManager keyguard = shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class));
        // Keyguard secure and device secure are set together, so both report the same lock.
        keyguard.setIsKeyguardSecure(set);
        keyguard.setIsDeviceSecure(set);
        // the credential intent asks about the current user, 0 here
        keyguard.setIsDeviceSecure(0, set);
    }

    /** The unlock the app asked for: the device credential or the fingerprint, both request 40. */
    private static Intent unlockRequest(Activity app) {
        // Takes the next request started for a result, and fails when none was started or its
        // request code is not 40.
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        assertNotNull("no unlock request", request);
        assertEquals(40, request.requestCode);
        return request.intent;
    }

    private static AlertDialog dialog(FragmentActivity app, String tag) {
        // The fragment can be found before its dialog exists, so both the fragment and its dialog
        // are checked.
        waitUntil("the dialog " + tag, () -> app.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and waits the prompt's delay; the rating dialog, or null when none shows. */
    private AlertDialog rateDialog() {
        PTANMainActivity app = start();
        // Twenty seconds of looper time cover the prompt's delay, and the extra idle runs the work
        // that delay posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("RateAppDialog");
        // Null when no fragment with the RateAppDialog tag was added.
        return prompt == null ? null : (AlertDialog) prompt.getDialog();
    }
}

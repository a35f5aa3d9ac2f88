/*
 * Drives the settings screen that the main activity's menu opens, under Robolectric. Each test
 * first reaches the QR-code screen through qrScreen, which keeps the activity's controller in
 * main. It then opens a new SettingsActivity through settings and clicks rows by their title
 * through click. The tests check which scanner entries are offered with and without the Play
 * services package, and that the licence row lists the bundled libraries. They also check that the
 * imprint dialog starts a view intent, and that demo mode registers a device that is unregistered
 * again once the main activity is destroyed.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;
import com.mikepenz.aboutlibraries.ui.item.LibraryItem;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.activation.ActivationFragment;
import app.activation.QrCodeFragment;
import app.activation2.DeviceManagerFactory;
import de.oblelix.android.R;
import de.oblelix.android.ptancore.PTANActivity;
import de.oblelix.android.ptancore.SettingsActivity;
import de.oblelix.android.ptancore.camera.PlayServiceActivity;
import host.DeviceService;
import support.AppTest;

/** The settings screen that the menu opens on an unregistered device: scanner choice, licences, imprint, demo mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Set by qrScreen and used by the demo mode test to pause, restart and destroy the main
     * activity, so qrScreen must run before that test touches it.
     */
    private ActivityController<PTANActivity> main;

    @Test
    public void scannerChoiceOffersPlayServicesOnlyWhenInstalledAndStartsTheChosenScanner() {
        PTANActivity app = qrScreen();
        // Without Play services the list offers three variants. Index 1 is the api2 variant, whose
        // visible label is the variant 3 string.
        ListPreference scanners = settings(app).findPreference("qr_code_libs");
        assertArrayEquals(new String[] {"variant_1_zbar", "variant_3_api2", "variant_4_zxing"}, Arrays.stream(scanners.getEntryValues()).map(CharSequence::toString).toArray());
        assertEquals(app.getString(R.string.qr_code_detection_variant_3), scanners.getEntries()[1].toString());

        // Installing a package with the Play services name only affects a settings screen opened
        // afterwards, so settings is called again and its list now has four entries.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        SettingsFragment settings = settings(app);
        scanners = settings.findPreference("qr_code_libs");
        assertEquals(4, scanners.getEntries().length);
        // Clicking the row opens a choice dialog. Position 1 in the four-entry list is the choice
        // that the last assertion expects to start PlayServiceActivity.
        click(settings, scanners.getTitle());
        waitUntil("the scanner list", () -> ShadowDialog.getLatestDialog() != null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Idling the main looper lets work queued by the dialog click run before the QR button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // With the camera feature and the camera permission granted, the QR button starts the
        // chosen scanner's activity instead of stopping at a missing camera or permission.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.findViewById(R.id.qr_button).performClick();
        assertEquals(PlayServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licencesListTheAppsLibraries() {
        SettingsFragment settings = settings(qrScreen());
        click(settings, settings.getString(R.string.license_info_activity_title));
        // Robolectric records started activities without launching them, so the test builds
        // LibsActivity itself from the captured intent.
        Intent intent = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(LibsActivity.class.getName(), intent.getComponent().getClassName());

        LibsActivity licences = Robolectric.buildActivity(LibsActivity.class, intent).setup().get();
        RecyclerView list = licences.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView);
        List<String> names = new ArrayList<>();
        // The library list can fill after setup. Each check therefore rebuilds names from the
        // adapter, keeps only LibraryItem rows, and succeeds once at least one name was found.
        waitUntil("the library list", () -> {
            names.clear();
            FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) instanceof LibraryItem) {
                    names.add(((LibraryItem) adapter.getItem(i)).library.getLibraryName());
                }
            }
            return !names.isEmpty();
        });
        // containsAll lets the list hold more libraries than these. The message prints the names
        // found when one is missing.
        assertTrue(names.toString(), names.containsAll(List.of("Open Sans", "Proxima Nova", "CCTZ", "Darts-clone", "ZBar", "zlib", "ZXing")));
    }

    @Test
    public void netherlandsOpensTheDutchImprint() {
        SettingsFragment settings = settings(qrScreen());
        // The imprint row opens a list dialog. Item 1 is the Netherlands entry, which starts a
        // view intent for the Dutch imprint page.
        click(settings, settings.getString(R.string.imprint_text));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent intent = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.bank.example.com/nl/colofon", intent.getDataString());
    }

    @Test
    public void demoModeRegistersAtTheDemoServiceAndIsWipedOnExit() throws Exception {
        // Try-with-resources closes the demo service when the test ends, also on failure.
        try (DeviceService demo = DeviceService.demo()) {
            PTANActivity app = qrScreen();
            SettingsFragment settings = settings(app);
            // The main activity is paused and stopped as it would be behind the settings screen.
            // Choosing demo mode finishes the settings activity, and restart and resume bring the
            // main activity back to show the activation.
            main.pause().stop();
            click(settings, settings.getString(R.string.demo_mode_title));
            assertTrue(settings.getActivity().isFinishing());
            main.restart().resume();

            // Both must hold: the activation screen shows, and the demo service has seen a device.
            waitUntil("the activation code", () -> screen(app) instanceof ActivationFragment && demo.lastDevice() != null);
            // Exactly one device is registered for the user token. The first code field shows the
            // first two characters of that device's activation code.
            assertEquals(List.of(demo.lastDevice()), demo.deviceTokens("YOUR_USER_TOKEN"));
            assertEquals(demo.activationCode(demo.lastDevice()).substring(0, 2),
                    ((TextView) app.findViewById(R.id.activation_code_1)).getText().toString());
            assertFalse(DeviceManagerFactory.createDeviceManager().isNotRegistered(app));
            settings = settings(app);
            // Once the device is registered, the settings no longer offer the scanner choice and
            // hold three preferences.
            assertNull(settings.findPreference("qr_code_libs"));
            assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());

            // Destroying the main activity leaves the device unregistered again, which is the wipe
            // on exit.
            main.pause().stop().destroy();
            assertTrue(DeviceManagerFactory.createDeviceManager().isNotRegistered(app));
        }
    }

    /** An unregistered device whose screen lock the user has just confirmed: the app shows the QR-code screen. */
    private PTANActivity qrScreen() {
        // A secure device makes the app ask for the device credential first. Answering that
        // request with RESULT_OK acts as the user confirming the lock.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        main = Robolectric.buildActivity(PTANActivity.class).setup();
        PTANActivity app = main.get();
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitUntil("the QR-code screen", () -> screen(app) instanceof QrCodeFragment);
        return app;
    }

    /** Opens the settings from the app's menu. */
    private static SettingsFragment settings(PTANActivity app) {
        shadowOf(app).clickMenuItem(R.id.action_settings);
        // Each call builds a new SettingsActivity from the intent the menu click started, so its
        // preferences reflect the app's state at that moment.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.pref_container);
    }

    /** Clicks the settings row with this title, as a user does. */
    private static void click(SettingsFragment settings, CharSequence title) {
        // Only rows the RecyclerView has laid out are its children. A title that is not laid out
        // is not found, and the test fails naming that title.
        RecyclerView list = settings.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            // contentEquals compares characters whatever the CharSequence type, so a spanned title
            // still matches the string.
            if (text != null && title.toString().contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("no settings row " + title);
    }
}

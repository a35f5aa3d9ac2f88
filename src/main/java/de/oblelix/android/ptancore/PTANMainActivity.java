/*
 * Hosts the app's fragment screens and receives the callbacks of its dialogs. It also decides how
 * the user must authenticate. onCreate registers this activity and three handlers on the default
 * EventBus, which onDestroy unregisters, then runs the security check or opens the device-state
 * screen. The check chooses between fingerprint, the system credential prompt and the app's own
 * password screens from the stored pass mode. Results return through onActivityResult under
 * request codes 10, 20, 40 and 50. onResume offers dialogs when the device lock was added or
 * removed, and repeats the check once more than a day has passed since the last unlock.
 */
package de.oblelix.android.ptancore;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.activation2.CipherStampHandler;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.DeviceStateHandler;
import app.activation2.KeyGenerationSubscriber;
import app.activation2.RatingPromptRunnable;

import util.LockTimestamps;
import app.config.PassConfig;

import app.dialog.MessageDialogFragment;
import app.dialog.RateAppDialogFragment;
import app.dialog.ScrollTextDialogFragment;
import app.dialog.TextDialogFragment;
import app.dialog.ThreeButtonDialogFragment;

import app.setup.QrCodeEvent;
import app.setup.SessionEvent;
import app.fingerprint.FingerPrintChecker;
import app.navigation.FragmentNavigator;
import app.util.VersionCheck;

import base.BaseActivity;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.security.FingerPrintActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Date;

public class PTANMainActivity extends BaseActivity implements ThreeButtonDialogFragment.ThreeButtonCallback,
        ScrollTextDialogFragment.ScrollTextCallback, TextDialogFragment.TextCallback, MessageDialogFragment.MessageCallback,
        RateAppDialogFragment.RateAppCallback {
    public static final int NO_REQUEST = 0;

    /**
     * Created in onCreate with its own DeviceManager from the factory and subscribed on the bus;
     * onDestroy unregisters it.
     */
    public DeviceStateHandler deviceStateHandler;
    public KeyGenerationSubscriber keyGenerationSubscriber;
    /**
     * Unlike the other two handlers it is created with the activity, but it is registered and
     * unregistered at the same points.
     */
    public final CipherStampHandler cipherStampHandler = new CipherStampHandler();
    /**
     * Stays null until onCreateOptionsMenu has run; it is kept so a scanned QR code can show the
     * settings item later.
     */
    public Menu optionsMenu;

    public final boolean isDeviceSecured() {
        boolean result = false;
        // isDeviceSecure reports a PIN, pattern or password lock; a missing KeyguardManager counts
        // as unsecured.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
            result = true;
        }
        return result;
    }

    /**
     * Hier wird die Sicherheitsabfrage eingeleitet
     */
    public final void startSecurityCheck() {
        // The EMPTY screen stays if the outer condition below holds but the inner one does not,
        // for example with a stored password, a secured device and a mode that is neither device
        // nor local.
        FragmentNavigator.navigate(getSupportFragmentManager(), FragmentNavigator.Screen.EMPTY, null);
        Intent authIntent = null;
        final Context context = getApplicationContext();
        // Zunächst wird geprüft, ob der Sperrbildschirm überhaupt gesetzt ist
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardSecure true with isDeviceSecure false means the keyguard is secured only by a
        // locked SIM; mode 1 is then stored before any decision below reads the mode.
        if (keyguardManager != null && keyguardManager.isKeyguardSecure() && !keyguardManager.isDeviceSecure()) {
            PassConfig.setPassMode(1, context);
        }
        DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
        // Runs on every check, so for a registered device the flag in device.config is rewritten
        // each time; apply writes it asynchronously.
        if (!deviceManager.isNotRegistered(context)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("device.config", Context.MODE_PRIVATE).edit();
            editor.putBoolean("activation.success.info", true);
            editor.apply();
        }

        // && binds tighter than ||, so this reads (secured or (password and mode not local)) and
        // mode not local.forced. Example: unsecured device, password set, mode local gives false,
        // and the password request screen follows.
        if ((isDeviceSecured() || PassConfig.hasPassword(this) && !"local".equals(PassConfig.getPassMode(this)))
                && !"local.forced".equals(PassConfig.getPassMode(this))) {
            // Ist die Gerätesperre vorhanden und noch aktiv?
            if (("device".equals(PassConfig.getPassMode(this)) || !PassConfig.hasPassword(this)) && isDeviceSecured()) {
                // Ist ein Fingerabdruckscanner vorhanden?
                if (FingerPrintChecker.isAvailable(this)) {
                    // Fingerprint takes precedence over the system prompt. Both return under
                    // request code 40, so onActivityResult handles them alike.
                    authIntent = new Intent(this, FingerPrintActivity.class);
                    startActivityForResult(authIntent, 40);
                } else {
                    // Mode 4 is stored only when no app password exists; with a password the
                    // stored mode is left unchanged.
                    if (!PassConfig.hasPassword(this)) {
                        PassConfig.setPassMode(4, this);
                    }
                    // Standard-Authentifizierung über die Gerätesperre
                    if (keyguardManager == null) {
                        // Without a KeyguardManager no credential prompt can be built, so the
                        // activity closes.
                        finish();
                    } else {
                        // createConfirmDeviceCredentialIntent yields null when no secure lock is
                        // set; the activity then closes instead.
                        authIntent = keyguardManager.createConfirmDeviceCredentialIntent("Login " + getString(R.string.app_name), "");
                        if (authIntent != null) {
                            startActivityForResult(authIntent, 40);
                        } else {
                            finish();
                        }
                    }
                }
            }
        } else if (!PassConfig.hasPassword(this)) {
            // Reached with neither a device lock nor a usable password mode, or with mode
            // local.forced. Without a password one must be created; otherwise the stored one is
            // requested.
            FragmentNavigator.navigate(getSupportFragmentManager(), FragmentNavigator.Screen.APP_PASS_LOCAL_CREATE, null);
        } else {
            FragmentNavigator.navigate(getSupportFragmentManager(), FragmentNavigator.Screen.APP_PASS_LOCAL_REQUEST, null);
        }
    }

    @Override
    public final void onCancel() {
        // Cancelling ends the activity, as onClose, onDismiss and onNegative also do.
        finish();
    }

    @Override
    public final void onOpenSecuritySettings() {
        // The settings screen returns under code 50, where onActivityResult checks again whether a
        // lock now exists.
        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 50);
    }

    @Override
    public final void onUseAppPassword() {
        // Stores the same mode 1 that startSecurityCheck sets for a SIM-only lock, then opens the
        // screen for creating an app password.
        PassConfig.setPassMode(1, this);
        FragmentNavigator.navigate(getSupportFragmentManager(), FragmentNavigator.Screen.APP_PASS_LOCAL_CREATE, null);
    }

    @Override
    public final void onClose() {
        finish();
    }

    @Override
    public final void onDismiss() {
        finish();
    }

    @Override
    public final void onPositive() {
        final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
        deviceManager.reset(this);
        final EventBus bus = EventBus.getDefault();
        // Removing the sticky SessionEvent keeps it from being delivered again to subscribers that
        // register in the restarted instance.
        bus.removeStickyEvent(SessionEvent.class);
        // Die Activity wird neu gestartet
        final Intent restartIntent = new Intent(this, PTANMainActivity.class);
        startActivity(restartIntent);

        // Diese Instanz kann sich nun beenden
        finish();
    }

    @Override
    public final void onConfirm() {
        FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
    }

    @Override
    public final void onScrollTextPositive() {
        // The request screen gets CHANGE_TO_DEVICE_PASS set to true, unlike onScrollTextNegative,
        // which stores mode 3 and passes no arguments.
        final Bundle arguments = new Bundle();
        arguments.putBoolean("CHANGE_TO_DEVICE_PASS", true);
        FragmentNavigator.navigate(getSupportFragmentManager(), FragmentNavigator.Screen.APP_PASS_LOCAL_REQUEST, arguments);
    }

    @Override
    public final void onDeclined() {
        final Context context = this.getApplicationContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        // Declining writes the same app_already_rated flag that onAccepted sets after opening the
        // store.
        editor.putBoolean("app_already_rated", true);
        editor.apply();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QR Code wurde erkannt
        if (resultCode == RESULT_OK && requestCode == 10) {
            // Code 10 carries scanned QR data; onQRCodeReady feeds its scans in here too. A
            // missing intent, missing extras or missing QR_CODE_DATA leaves tan null, and the
            // result is ignored.
            String tan = null;
            if (data != null) {
                if (data.getExtras() != null) {
                    tan = (String) data.getExtras().get("QR_CODE_DATA");
                }
            }
            if (null != tan) {
                // The settings item is shown again after a scan, but only if the menu has already
                // been created.
                Menu menu = optionsMenu;
                if (null != menu) {
                    final MenuItem settingsMenuItem = menu.findItem(R.id.action_settings);
                    if (null != settingsMenuItem) {
                        settingsMenuItem.setVisible(true).setEnabled(true);
                    }
                }
                final Bundle arguments = new Bundle();
                arguments.putString("QR-DATA", tan);
                DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
                // The target screen comes from the stored device state, and the scanned data is
                // passed on under QR-DATA.
                FragmentNavigator.navigate(getSupportFragmentManager(), deviceManager.storage.getState(), arguments);
            }
        } else if (requestCode == 20) {
            // If no device lock exists on return, the stored device data is cleared before the QR
            // screen is shown.
            if (!isDeviceSecured()) {
                final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
                deviceManager.storage.clear(this);
            }
            FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.QR_CODE, null);
        } else if (requestCode == 40) {
            if (resultCode == RESULT_OK) {
                // This timestamp is what onResume measures the one-day limit against.
                LockTimestamps.lastUnlockTime = System.currentTimeMillis();
                FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
            } else {
                // A failed or cancelled confirmation leads to REPEAT, which the forced re-check in
                // onResume leaves alone.
                FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.REPEAT, null);
            }
        } else if (requestCode == 50) {
            final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Back from the security settings, a still unsecured device closes the activity; a
            // secured one gets the credential prompt under code 40. A null prompt intent leads to
            // nothing further here.
            if (!isDeviceSecured()) {
                finish();
            } else if (keyguardManager != null) {
                final Intent createConfirmDeviceCredentialIntent = keyguardManager.createConfirmDeviceCredentialIntent("Login " + getString(R.string.app_name), "");
                if (createConfirmDeviceCredentialIntent != null) {
                    startActivityForResult(createConfirmDeviceCredentialIntent, 40);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout is inflated with AppTheme.
        this.setTheme(R.style.AppTheme);
        keyGenerationSubscriber = new KeyGenerationSubscriber(DeviceManagerFactory.createDeviceManager(), this);
        final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
        deviceStateHandler = new DeviceStateHandler(this, deviceManager);
        final EventBus bus = EventBus.getDefault();
        // All four subscribers are registered before the first screen is chosen; onDestroy
        // unregisters the same four.
        bus.register(keyGenerationSubscriber);
        bus.register(deviceStateHandler);
        bus.register(cipherStampHandler);
        bus.register(this);
        this.setContentView(R.layout.activity_fragment);
        // An existing fragment means the screen was restored after recreation, so no check or
        // navigation is started again.
        if (this.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // The same VersionCheck.matches(2, 2) test gates the lock-change dialogs and the daily
            // re-check in onResume.
            if (VersionCheck.matches(2, 2)) {
                startSecurityCheck();
            } else {
                FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
            }
        }
        // onCreate already runs on the UI thread, so runOnUiThread runs the rating prompt at once
        // instead of queuing it.
        this.runOnUiThread(new RatingPromptRunnable(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pptan, menu);
        final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
        final Context context = this.getApplicationContext();
        // The settings item is forced visible only while the device is not registered; otherwise
        // it keeps the state the menu resource gives it.
        if (deviceManager.isNotRegistered(context) && menu != null) {
            final MenuItem item = menu.findItem(R.id.action_settings);
            if (null != item) {
                item.setVisible(true).setEnabled(true);
            }
        }
        // Saved after the adjustment, for use in onActivityResult.
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final EventBus bus = EventBus.getDefault();
        bus.unregister(this);
        bus.unregister(keyGenerationSubscriber);
        bus.unregister(cipherStampHandler);
        bus.unregister(deviceStateHandler);
        // Im Demo-Modus werden die Gerätedaten beim Beenden zurückgesetzt
        final Context context = this.getApplicationContext();
        // A missing demo_mode entry counts as false, so nothing is reset.
        if (context.getSharedPreferences("device.config", Context.MODE_PRIVATE).getBoolean("demo_mode", false)) {
            final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            deviceManager.reset(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // PTANActivity overrides this to choose the target by the current fragment; here refresh
        // always reloads the device state.
        if (item.getItemId() == R.id.action_refresh) {
            FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onQRCodeReady(final QrCodeEvent event) {
        // The generator is created for each scan at volume 85.
        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);
        // startTone returns at once, so the scan is processed while the tone plays.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        // The tone lasts 300 ms; the generator is released once it has played.
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);
        final String tan = event.data;
        final Intent resultData = new Intent();
        resultData.putExtra("QR_CODE_DATA", tan);
        // Routing through onActivityResult with code 10 and RESULT_OK gives event scans and
        // returned scan results the same path.
        onActivityResult(10, RESULT_OK, resultData);
    }

    @Override
    public void onResume() {
        super.onResume();
        final NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            // Clears the app's notifications on each resume; onStart and SplashActivity do the
            // same.
            manager.cancelAll();
        }
        new Date(LockTimestamps.lastUnlockTime).toString();
        SharedPreferences prefs = getSharedPreferences("device.config", MODE_PRIVATE);
        prefs.getAll().toString();
        if (VersionCheck.matches(2, 2)) {
            if ("local".equals(PassConfig.getPassMode(this)) && isDeviceSecured()) {
                // Die Gerätesperre wurde frisch hinzugefügt, ein Wechsel dorthin wird angeboten
                final String title = getString(R.string.attention);
                final String message = getString(R.string.message_device_pass_added);
                final String positiveText = getString(R.string.use_devicepass);
                final String negativeText = getString(R.string.keep_password);
                final ScrollTextDialogFragment dialogFragment = new ScrollTextDialogFragment();
                dialogFragment.title = title;
                dialogFragment.message = message;
                dialogFragment.positiveText = positiveText;
                dialogFragment.negativeText = negativeText;
                // Retaining the instance keeps the plain fields set above across a configuration
                // change, since they are not passed as arguments.
                dialogFragment.setRetainInstance(true);
                final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                final String tag = "DIALOG_SWITCH_TO_DEVICE_PASS";
                dialogFragment.show(supportFragmentManager, tag);
            } else if ("device".equals(PassConfig.getPassMode(this))) {
                if (!isDeviceSecured()) {
                    // Die Gerätesperre wurde entfernt
                    final String appName = LockTimestamps.getUserName(this.getApplicationContext());
                    final String title = getString(R.string.attention);
                    // The result of LockTimestamps.getUserName fills the format argument of
                    // message_device_pass_removed.
                    final String message = getString(R.string.message_device_pass_removed, appName);
                    final String positiveText = getString(R.string.activate_devicepass);
                    final String negativeText = getString(R.string.use_password);
                    final ThreeButtonDialogFragment dialogFragment = new ThreeButtonDialogFragment();
                    dialogFragment.title = title;
                    dialogFragment.message = message;
                    dialogFragment.positiveText = positiveText;
                    dialogFragment.negativeText = negativeText;
                    dialogFragment.setRetainInstance(true);
                    final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                    final String tag = "DEVICE_PASS_LOST";
                    dialogFragment.show(supportFragmentManager, tag);
                }
            }
        }

        final Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        final long unlockTime = LockTimestamps.lastUnlockTime;
        final long sinceUnlock = System.currentTimeMillis() - unlockTime;
        // Nach mehr als 24 Stunden wird die Sicherheitsprüfung erneut gestartet,
        // außer das REPEAT-Fragment wird bereits angezeigt
        boolean forceCheck = sinceUnlock > DateUtils.DAY_IN_MILLIS && VersionCheck.matches(2, 2) && unlockTime > 0;
        if (forceCheck) {
            if (null != activeFragment) {
                // Compares the exact class mapped to REPEAT in screenClasses; an empty container
                // leaves forceCheck true.
                forceCheck = !activeFragment.getClass().equals(FragmentNavigator.screenClasses.get(FragmentNavigator.Screen.REPEAT));
            }
        }
        if (forceCheck) {
            startSecurityCheck();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Also clears notifications here, so both a restart and a resume leave none showing.
        final NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancelAll();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        final EventBus bus = EventBus.getDefault();
        // Dropping the sticky SessionEvent whenever the activity stops keeps it from reaching
        // subscribers that register later.
        bus.removeStickyEvent(SessionEvent.class);
    }

    @Override
    public final void onNegative() {
        finish();
    }

    @Override
    public final void onScrollTextNegative() {
        // Stores mode 3 before asking for the app password, without the CHANGE_TO_DEVICE_PASS flag
        // that onScrollTextPositive passes.
        PassConfig.setPassMode(3, this);
        FragmentNavigator.navigate(getSupportFragmentManager(), FragmentNavigator.Screen.APP_PASS_LOCAL_REQUEST, null);
    }

    @Override
    public final void onRemindLater() {
        // Zähler für bewertungsrelevante Ereignisse zurücksetzen
        final Context context = this.getApplicationContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        // Only the counter is reset; app_already_rated is left untouched, unlike in onDeclined and
        // onAccepted.
        editor.putInt("rating_relevant_event_count", 0);
        editor.apply();
    }

    @Override
    public final void onAccepted() {
        final String link = "market://details?id=" + this.getPackageName();
        try {
            // The market scheme needs a store app; when none handles it, the
            // ActivityNotFoundException branch opens the web page for the same package. The rated
            // flag is written after either one starts.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
        final Context context = this.getApplicationContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("app_already_rated", true);
        editor.apply();
    }
}

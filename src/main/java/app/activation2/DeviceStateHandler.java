/*
 * Drives the activation screens of the main activity in response to EventBus events and dialog
 * callbacks. StatusNew checks the keyguard and then either shows the unprotected-device dialog or
 * calls proceed. StatusActivation and KeyExchangeDoneEvent open the activation-code screen,
 * StatusActivated shows the TAN progress screen, and the deleted, error, unknown and
 * decryption-error cases open dialogs. The dialog callbacks reload the device status, reset the
 * device first, or finish the activity. All navigation goes through FragmentNavigator on the
 * activity's support fragment manager.
 */
package app.activation2;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.activation.TanProgressFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.UnprotectedDeviceDialogFragment;
import app.dialog.TextDialogFragment;

import app.navigation.FragmentNavigator;
import app.navigation.FragmentNavigator.Screen;
import app.navigation.UserDataFile;

import de.oblelix.android.ptancore.PTANMainActivity;

import util.LockTimestamps;
import app.config.PassConfig;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.camera.API2Activity;
import de.oblelix.android.ptancore.camera.PlayServiceActivity;
import de.oblelix.android.ptancore.camera.ZBarActivity;
import de.oblelix.android.ptancore.camera.ZxingActivity;

import app.events.AppPassAvailableEvent;
import app.events.AppPassCreatedEvent;
import events.QrScanRequestEvent;

import app.setup.DeviceInitErrorEvent;
import app.setup.KeyExchangeDoneEvent;
import app.setup.QrCodeEvent;
import app.setup.SessionEvent;

import app.cipherstamp.EventCipherStampMode3Response;

import app.status.StatusActivated;
import app.status.StatusActivation;
import app.status.StatusDeleted;
import app.status.StatusError;
import app.status.StatusNew;
import app.status.StatusUnknown;

import app.util.VersionCheck;

import java.io.StringReader;
import java.util.Objects;
import java.util.Properties;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class DeviceStateHandler
		implements TextDialogFragment.TextCallback, MessageDialogFragment.MessageCallback
{
	public final PTANMainActivity activity;
	/**
	 * Used only by onPositive to reset the device; onStatusActivated creates its own DeviceManager
	 * from the factory instead.
	 */
	public final DeviceManager deviceManager;

	/**
	 * Mutable flag shared between onStatusNew and the UnprotectedDialogListener it creates; it
	 * starts true and is cleared only when the unprotected-device dialog is shown.
	 */
	public final class KeyguardState
	{
		public boolean deviceSecure = true;
	}

	public DeviceStateHandler(PTANMainActivity _activity, DeviceManager _deviceManager)
	{
		activity = _activity;
		deviceManager = _deviceManager;
	}

	@Override
	public final void onConfirm()
	{
		// Neuladen des Device-Status
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.GET_DEVICE_STATE, null);
	}

	/**
	 * Declining or cancelling a dialog ends the whole activity instead of just closing the dialog.
	 */
	@Override
	public final void onNegative()
	{
		activity.finish();
	}

	@Override
	public final void onPositive()
	{
		// Token-Dateien entfernen und neuladen des Device-Status
		deviceManager.reset(activity);
		// Because the reset runs first, GET_DEVICE_STATE queries the service from the reset state
		// and not with the old tokens.
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.GET_DEVICE_STATE, null);
	}

	@Override
	public final void onCancel()
	{
		activity.finish();
	}

	//
	// app-internal S/W events <---> handler
	//

	@Subscribe
	public void onAppPassAvailableEvent(AppPassAvailableEvent _event)
	{
		// Calls prepare for the local app-password request screen before navigating to
		// GET_DEVICE_STATE.
		FragmentNavigator.prepare(activity.getSupportFragmentManager(), Screen.APP_PASS_LOCAL_REQUEST);

		// Records the unlock time in the static LockTimestamps state when this event arrives.
		LockTimestamps.lastUnlockTime = System.currentTimeMillis();

		// Abfrage App-Passwort -> Anzeige Status-Anzeige / Fortschrittsanzeige
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.GET_DEVICE_STATE, null);
	}

	@Subscribe
	public void onAppPassCreatedEvent(AppPassCreatedEvent _event)
	{
		FragmentNavigator.prepare(activity.getSupportFragmentManager(), Screen.APP_PASS_LOCAL_CREATE);

		// Pin- Code fuer App eingegeben -> Anzeige Key-Generation
		Bundle args = new Bundle();
		// The entered password travels to the key-generation screen as a char array under the key
		// PASS.
		args.putCharArray("PASS", _event.pass);
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.KEY_GENERATION_APP_PASS, args);
	}

	@Subscribe
	public void onCipherStampResponse(EventCipherStampMode3Response _event)
	{
		Bundle args = new Bundle();
		// The mode-3 response reaches the PTAN screen as a Serializable under CIPHER, so
		// TanResponse has to remain serializable.
		args.putSerializable("CIPHER", _event.response);

		// Antwort an den PTAN-Screen weitergeben
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.PTAN, args);
	}

	@Subscribe
	public void onDeviceInitError(DeviceInitErrorEvent _event)
	{
		Objects.toString(_event.error);

		// Fehler bei der Registrierung -> Fehlerdialog anzeigen
		String title = activity.getString(R.string.error_code);
		// For a timeout in DeviceRegistrationTask this gives the init error text, then IO_ERROR,
		// then the fixed connection text in square brackets.
		String msg = activity.getString(R.string.init_error_message) + " "
				+ _event.error.name() + " [" + _event.message + "]";

		MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, msg, "OK");

		dialog.show(activity.getSupportFragmentManager(), "ERROR-DIALOG");
	}

	@Subscribe
	public void onKeyExchangeDone(KeyExchangeDoneEvent _event)
	{
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.ACTIVATION_CODE, null);
	}

	@Subscribe
	public void onPTANConfigDecryptionError(SessionEvent _event)
	{
		// Entschluesselung der PTAN-Konfiguration fehlgeschlagen -> Reset anbieten
		String name = LockTimestamps.getUserName(activity);
		String title = activity.getString(R.string.ptanconfig_decryption_error_title);
		String msg = activity.getString(R.string.ptanconfig_decryption_error_text, name);
		String button = activity.getString(R.string.reset_device);

		TextDialogFragment dialog = new TextDialogFragment();
		dialog.title = title;
		dialog.message = msg;
		dialog.positiveText = button;
		// Retaining the instance keeps the title, message and button text across configuration
		// changes; these are set as plain fields, not as fragment arguments, so they would not
		// survive recreation otherwise.
		dialog.setRetainInstance(true);

		// The start screens may still be queued, so the dialog is reordered along with them.
		dialog.show(activity.getSupportFragmentManager().beginTransaction().setReorderingAllowed(true), "RESET-DIALG");
	}

	@Subscribe
	public void onScanQRCode(QrScanRequestEvent _event)
	{
		// read preference
		final String qrCodeLibs = "qr_code_libs";
		final String defaultQrCodeLibs = "variant_1_zbar";

		String keyPreference = activity.getPackageName() + "_preferences";

		SharedPreferences prefs = activity.getSharedPreferences(keyPreference,
				Context.MODE_PRIVATE);
		// The scanner choice is read from the package-named default preference file, and a missing
		// value falls back to the ZBar variant.
		String storedValue = prefs.getString(qrCodeLibs, defaultQrCodeLibs);

		Intent intent = null;

        // Every variant uses request code 10, so the result comes back with the same code
        // whichever scanner ran; any unrecognised stored value, like the default, opens
        // ZBarActivity.
        switch (storedValue) {
            case "variant_2_play_service" -> {
                intent = new Intent(activity, PlayServiceActivity.class);
                activity.startActivityForResult(intent, 10);
            }
            case "variant_3_api2" -> {
                intent = new Intent(activity, API2Activity.class);
                activity.startActivityForResult(intent, 10);
            }
            case "variant_4_zxing" -> {
                intent = new Intent(activity, ZxingActivity.class);
                activity.startActivityForResult(intent, 10);
            }
            default -> {
                intent = new Intent(activity, ZBarActivity.class);
                activity.startActivityForResult(intent, 10);
            }
        }
    }

	@Subscribe
	public void onStatusActivated(StatusActivated _event)
	{
		// Erfolgreich freigegeben -> Anzeige PTAN-Screen
		final DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
		// The push token sync runs before the destroyed-or-finishing check, so it happens even
		// when no screen can be shown.
		deviceManager.syncPushToken(activity);

		if (activity.isDestroyed() || activity.isFinishing()) {
			return; // NOSONAR: early return improves readability
		}

		TanProgressFragment fragment = new TanProgressFragment();

		androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

		// commitAllowingStateLoss lets the replacement go through even after the activity has
		// saved its state, at the cost of the change being lost if that state is restored.
		ft.replace(R.id.fragment_container, fragment, null);
		ft.commitAllowingStateLoss();

		SharedPreferences prefs = activity.getSharedPreferences(
				"device.config", Context.MODE_PRIVATE);
		// The success dialog appears only while activation.success.info is unset; once it is set
		// below, later activations skip the dialog.
		boolean info = prefs.getBoolean("activation.success.info",
				false);

		if (!info) {
			String name = LockTimestamps.getUserName(activity);
			String message =
					activity.getString(R.string.activation_success_message, name);

			MessageDialogFragment dialog = MessageDialogFragment.newInstance(
					activity.getString(R.string.information), message,
					activity.getString(R.string.ok_button));
			dialog.show(activity.getSupportFragmentManager(), "activation-success-dialog");

			SharedPreferences.Editor edit = activity
					.getSharedPreferences("device.config",
							Context.MODE_PRIVATE)
					.edit();

			// The flag is written right after show and without waiting for the user to dismiss the
			// dialog; apply saves it asynchronously.
			edit.putBoolean("activation.success.info", true);
			edit.apply();
		}
	}

	@Subscribe
	public void onStatusActivation(StatusActivation _event)
	{
		// Device-ID nicht aktiv geschaltet -> Anzeige Registrierungscode
		FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.ACTIVATION_CODE, null);
	}

	@Subscribe
	public void onStatusDeleted(StatusDeleted _event)
	{
		String title = activity.getString(R.string.attention);
		String name = LockTimestamps.getUserName(activity);
		String message = activity.getString(R.string.pptan_device_deleted_message, name);
		String button = activity.getString(R.string.reset_device);

		// Geraet wurde geloescht -> Reset erzwingen
		TextDialogFragment dialog = new TextDialogFragment();
		dialog.title = title;
		dialog.message = message;
		dialog.positiveText = button;
		dialog.setRetainInstance(true);

		// Unlike the decryption-error dialog, this one is shown directly on the fragment manager,
		// without a reordering transaction.
		dialog.show(activity.getSupportFragmentManager(), "DEVICE-DELETED");
	}

	@Subscribe
	public void onStatusError(StatusError _event)
	{
		String attentionStr = activity.getString(R.string.attention);
		// The text after Error: is the TanResponse message, for example "500" for an unexpected
		// HTTP status from CipherStampFetchTask.
		String msg = activity.getString(R.string.device_on_error_message)
				+ "\n\nError: "
				+ _event.message;
		String button = activity.getString(R.string.try_again);

		// Fehler beim Geraetestatus -> Fehlerdialog anzeigen
		MessageDialogFragment dialog =
				MessageDialogFragment.newInstance(attentionStr, msg, button);

		// Uses the same UNKNOW-DEVICESTATE tag as onStatusUnknown, so a lookup by tag cannot tell
		// the two dialogs apart.
		dialog.show(activity.getSupportFragmentManager(), "UNKNOW-DEVICESTATE");
	}

	@Subscribe
	public void onStatusNew(StatusNew _event)
	{
		// Falls die Registrierung beginnt -> Anzeige Fortschrittsindikator
		String deviceInitStr = activity.getString(R.string.device_init);
		// The progress indicator is shown before the keyguard check and is not hidden anywhere in
		// this method or in proceed.
		LockTimestamps.showProgress(activity, deviceInitStr);

		// KeyguardManager zum Pruefen des gesicherten Geraets holen
		KeyguardState state = new KeyguardState();
		// getSystemService may return null; a null manager is handled like an unsecured device.
		KeyguardManager manager = (KeyguardManager) activity
				.getSystemService(Context.KEYGUARD_SERVICE);

		if (manager != null && manager.isDeviceSecure()) {
			// device is secured, nothing to show
		} else if (!VersionCheck.matches(3, 2)
				|| activity.getResources().getBoolean(R.bool.ignoreUnsecuredDevice))
		{
			// unsecured devices are accepted
		} else {
			// Anzeigen, dass ein gesperrtes Geraet notwendig ist
			String title = activity.getString(R.string.init_status_key_unprotected_title);
			String message = activity.getString(R.string.init_status_key_unprotected_message);

			// The listener receives the same KeyguardState instance whose flag is cleared just
			// after the dialog is shown.
			UnprotectedDialogListener listener =
					new UnprotectedDialogListener(this, state);
			UnprotectedDeviceDialogFragment dialog = new UnprotectedDeviceDialogFragment();

			dialog.title = title;
			dialog.message = message;
			dialog.listener = listener;
			dialog.setRetainInstance(true);

			dialog.show(activity.getSupportFragmentManager(), "secure-device");
			// The dialog's buttons and back key lead on themselves (settings, proceed or finish).
			state.deviceSecure = false;
		}

		// deviceSecure is cleared only when the unprotected dialog is shown, so the flow goes on
		// here only for a secured or accepted device.
		if (state.deviceSecure) {
			proceed();
		}
	}

	/**
	 * The rest of onStatusNew: a configuration shared by another app of the bank, or else the QR
	 * code screen. The unprotected-device dialog also leads here when the user ignores it.
	 */
	public final void proceed()
	{
		{
			int timestampState = LockTimestamps.state; // NOSONAR local variable

			// Content Provider versuchen/Abfragen:
			ContentResolver resolver = activity.getContentResolver();
			String content = null;

			// The first provider is queried first; the second is tried only when the first returns
			// null or an empty string.
			content = lookupUserData(resolver,
					"content://pptan.bankde.example/shared/ppTanUserData.txt");
			if (content == null || content.isEmpty()) {
				content = lookupUserData(resolver,
						"content://pptan.bankat.example/shared/ppTanUserData.txt");
			}

			// Only null content skips parsing and goes straight to the QR screen; an empty result
			// from the second provider is still parsed.
			if (content != null) {
				UserDataFile payload = new UserDataFile(content);

				if (payload.isValid()) {
					// Duplizierten Zugriff auf die gleiche/ID verhindern. Nur eine
					// unterschiedliche ID wird als gültige ID akzeptiert:
					String userData = payload.getProperties();
					Properties properties = new Properties();
					String configId;
					try {
						properties.load(new StringReader(userData));
						configId = properties.getProperty("uuid", null);
					}
					catch (Exception _e) {
						_e.getMessage();
						// A failure while loading the properties leaves configId null, and the id
						// comparison below then runs with null.
						configId = null;
					}

					int persistentState = PassConfig.state; // NOSONAR local variable
					String usedId = activity
							.getSharedPreferences("persistant.config", Context.MODE_PRIVATE)
							.getString("uuid.ptan.already.used", null);

					boolean hasNewId;
					// Example: a stored used id abc and a config uuid abc mean the same
					// configuration again, so it is ignored and the QR screen follows, while uuid
					// def is stored and checked further; a null configId never matches, so a
					// configuration without uuid counts as new every time.
					if (usedId != null && usedId.equals(configId)) {
						hasNewId = false;
					} else {
						// The id is recorded as used before the signature check, so a
						// configuration whose signature fails is still marked as used and is
						// skipped on the next call.
						activity.getSharedPreferences("persistant.config",
								Context.MODE_PRIVATE).edit()
								.putString("uuid.ptan.already.used", configId).apply();
						hasNewId = true;
					}

					// Both a new id and a valid signature are required; otherwise control falls
					// through to the QR code screen.
					if (hasNewId && LockTimestamps.isValidConfig(activity,
							payload.getSignature())) {
						int configState = PassConfig.state; // NOSONAR local variable
						SharedPreferences.Editor edit = activity
								.getSharedPreferences("device.config",
										Context.MODE_PRIVATE)
								.edit();

						// Stores a boolean in device.config recording that the configuration came
						// from the shared content instead of a scan.
						edit.putBoolean("flatex.on.same.device",
								true);
						edit.apply();

						// The payload's properties text is forwarded as a QrCodeEvent, and the
						// method returns without opening the QR screen.
						EventBus.getDefault().post(new QrCodeEvent(payload.getProperties()));
						// gueltige Konfiguration gefunden
						return;
					}
				}
			}

			// Device-ID nicht aktiv geschaltet -> Anzeige QR-Code scannen/Activation-Passwort
			FragmentNavigator.navigate(activity.getSupportFragmentManager(), Screen.QR_CODE, null);
		}
	}

	private String lookupUserData(ContentResolver _resolver, String _uri)
	{
		if (_resolver != null) {
			// Returns null when there is no resolver, which proceed treats the same as a provider
			// that yields nothing.
			return LockTimestamps.readContent(_resolver, _uri);
		}

		return null;
	}

	@Subscribe
	public void onStatusUnknown(StatusUnknown _event)
	{
		String attentionStr = activity.getString(R.string.attention);
		// detail is the toString of the response, as set by CipherStampHandler for an unmatched
		// device state.
		String msg = activity.getString(R.string.device_unknown_status_error)
				+ "\n\nState: "
				+ _event.detail;
		String button = activity.getString(R.string.try_again);

		// Nicht bekannter ClientStatus -> Fehlerdialog anzeigen
		MessageDialogFragment dialog =
				MessageDialogFragment.newInstance(attentionStr, msg, button);

		dialog.show(activity.getSupportFragmentManager(), "UNKNOW-DEVICESTATE");
	}
}

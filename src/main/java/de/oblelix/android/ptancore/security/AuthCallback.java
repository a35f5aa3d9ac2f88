/*
 * Receives fingerprint scan events and forwards them to the host screen, which each callback casts
 * to FingerPrintActivity. Errors and help show the system's text in a snackbar, and a rejected
 * finger shows the stored failure message. A match finishes the screen with RESULT_OK and a fade.
 */
package de.oblelix.android.ptancore.security;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import de.oblelix.android.R;

import java.util.Objects;

/**
 * Callback passed to FingerprintManager#authenticate by {@link FingerPrintActivity}.
 */
public final class AuthCallback extends FingerprintManager.AuthenticationCallback {

	/**
	 * Interface implemented by screens that receive fingerprint events.
	 */
	public interface AuthHost {

	}

	/**
	 * Must be a FingerPrintActivity, because every callback reaches the screen through a cast.
	 */
	public final AuthHost host;
	public final String failureMessage;

	public AuthCallback(final AuthHost host, final String failureMessage) {
		this.host = host;
		this.failureMessage = failureMessage;
	}

	@Override
	public void onAuthenticationError(final int errMsgId, final CharSequence errString) {
		Objects.toString(errString);
		FingerPrintActivity authHost = (FingerPrintActivity) this.host;
		authHost.showSnackbar(String.valueOf(errString));
	}

	@Override
	public void onAuthenticationFailed() {
		FingerPrintActivity authHost = (FingerPrintActivity) this.host;
		authHost.showSnackbar(this.failureMessage);
	}

	@Override
	public void onAuthenticationHelp(final int helpMsgId, final CharSequence helpString) {
		Objects.toString(helpString);
		FingerPrintActivity authHost = (FingerPrintActivity) this.host;
		authHost.showSnackbar(String.valueOf(helpString));
	}

	@Override
	public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
		FingerPrintActivity activity = (FingerPrintActivity) this.host;
		// The empty Intent carries no data, so the caller only learns that authentication
		// succeeded.
		activity.setResult(Activity.RESULT_OK, new Intent());
		activity.finish();
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}

/*
 * Shows the fingerprint screen and, once the permission and the system service are available,
 * starts one scan whose events AuthCallback turns into snackbars or a successful finish. The scan
 * is tied to cancellationSignal, which onDestroy cancels. Every way out of the screen closes it
 * with the same fade transition.
 */
package de.oblelix.android.ptancore.security;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import base.BaseActivity;

import androidx.core.content.ContextCompat;

import de.oblelix.android.R;

public class FingerPrintActivity extends BaseActivity implements AuthCallback.AuthHost {

	public Snackbar snackbar;
	/**
	 * Shared by the authenticate call in onCreate and the cancel in onDestroy. A signal stays
	 * cancelled once cancel() is called, so it serves this one scan.
	 */
	public final CancellationSignal cancellationSignal = new CancellationSignal();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from an activity started here closes this screen as successful and passes
		// back its own launch intent.
		setResult(RESULT_OK, getIntent());
		this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives the default RESULT_CANCELED.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			this.getSupportActionBar().hide();
		}
		setContentView(R.layout.fingerprint);
		// Without the permission or the service, the layout stays visible but no scan runs.
		if (ContextCompat.checkSelfPermission(this, permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		FingerprintManager fingerprintManager = this.getSystemService(FingerprintManager.class);
		if (fingerprintManager == null) {
			return;
		}
		// With no crypto object, the scan stays active until the system ends it or onDestroy
		// cancels it.
		fingerprintManager.authenticate(null, cancellationSignal, 0, new AuthCallback(this,
				getString(R.string.fingerprint_authentication_failed)), null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancellationSignal.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void showSnackbar(final String message) {
		// A new snackbar is only built when none exists or the current one reports false from isShownOrQueued(),
		// so messages arriving while one shows are dropped.
		if (snackbar == null || !snackbar.isShownOrQueued()) {
			snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
			View snackbarView = snackbar.getView();
			TextView textView = snackbarView.findViewById(R.id.snackbar_text);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			snackbar.show();
		}
	}

}

/*
 * Routes a tap on RepeatPassFragment's button. With a stored password and a pass mode other than
 * "device", it navigates to APP_PASS_LOCAL_CREATE. Otherwise, on a secure device, it starts either
 * FingerPrintActivity or the system credential confirmation from the activity with request code
 * 40, so the result reaches the activity's onActivityResult. On a device without a secure lock the
 * tap does nothing.
 */
package app.activation;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.config.PassConfig;
import app.fingerprint.FingerPrintChecker;
import app.navigation.FragmentNavigator;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.security.FingerPrintActivity;

public final class RepeatPassClickListener implements View.OnClickListener {

    public final RepeatPassFragment fragment;

    public RepeatPassClickListener(RepeatPassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Calling equals on the literal treats a null pass mode as different from "device".
        if (!"device".equals(PassConfig.getPassMode(fragment.getContext())) && PassConfig.hasPassword(fragment.getContext())) {
            FragmentNavigator.navigate(fragment.getFragmentManager(), FragmentNavigator.Screen.APP_PASS_LOCAL_CREATE, null);
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) fragment.getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            // isDeviceSecure is true when a PIN, pattern, password or SIM lock is set.
            if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
                if (FingerPrintChecker.isAvailable(fragment.getContext())) {
                    final Intent fingerPrintIntent = new Intent(fragment.getContext(), FingerPrintActivity.class);
                    fragment.getActivity().startActivityForResult(fingerPrintIntent, 40);
                } else {
                    final Intent deviceCredentialsIntent = keyguardManager.
                            createConfirmDeviceCredentialIntent("Login " + fragment.getString(R.string.app_name), "");

                    // createConfirmDeviceCredentialIntent returns null when no lock screen is set,
                    // so nothing starts in that case.
                    if (deviceCredentialsIntent != null) {
                        fragment.getActivity().startActivityForResult(deviceCredentialsIntent, 40);
                    }
                }
            }
        }
    }

}

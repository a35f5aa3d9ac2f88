/*
 * Handles the unprotected-device dialog's settings button: it clears the device-secure flag and
 * opens the system security settings from the activity held by the listener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.activation2.UnprotectedDialogListener;

public final class SecuritySettingsListener implements DialogInterface.OnClickListener {

  public final UnprotectedDeviceDialogFragment owner;

  public SecuritySettingsListener(UnprotectedDeviceDialogFragment owner) { this.owner = owner; }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final UnprotectedDeviceDialogFragment.DialogListener listener = owner.listener;
    // With no listener set, the click does nothing beyond the dialog's own button handling.
    if (listener != null) {
      UnprotectedDialogListener dialogListener = (UnprotectedDialogListener)listener;
      dialogListener.listener.deviceSecure = false;
      // The activity's onActivityResult receives request code 20 when the settings screen returns.
      dialogListener.owner.activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 20);
    }
  }
}

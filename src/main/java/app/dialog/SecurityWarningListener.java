/*
 * Handles the unprotected-device dialog's warning button: it clears the device-secure flag and
 * then calls proceed on the listener's owner.
 */
package app.dialog;

import android.content.DialogInterface;

import app.activation2.UnprotectedDialogListener;

public final class SecurityWarningListener implements DialogInterface.OnClickListener {

  public final UnprotectedDeviceDialogFragment owner;

  public SecurityWarningListener(final UnprotectedDeviceDialogFragment owner) {  this.owner = owner; }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final UnprotectedDeviceDialogFragment.DialogListener listener = owner.listener;
    // With no listener set, the click does nothing beyond the dialog's own handling.
    if (listener != null) {
      UnprotectedDialogListener dialogListener = (UnprotectedDialogListener)listener;
      dialogListener.listener.deviceSecure = false;
      dialogListener.owner.proceed();
    }
  }
}

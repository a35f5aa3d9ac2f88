/*
 * Handles back on the unprotected-device dialog: on key-down it clears the device-secure flag and
 * finishes the activity held by the dialog's listener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.activation2.UnprotectedDialogListener;

public final class SecurityKeyListener implements DialogInterface.OnKeyListener {

  public final UnprotectedDeviceDialogFragment owner;

  public SecurityKeyListener(UnprotectedDeviceDialogFragment owner) { this.owner = owner; }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A press sends key-down and key-up; only the key-down finishes.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        // The owner's listener is cast without a null or type check, so it must be an
        // UnprotectedDialogListener when back is pressed.
        UnprotectedDialogListener dialogListener = (UnprotectedDialogListener)owner.listener;
        dialogListener.listener.deviceSecure = false;
        dialogListener.owner.activity.finish();
      }
      // Both key-down and key-up are consumed, so the dialog's default back handling never runs.
      return true;
    }
    return false;
  }
}

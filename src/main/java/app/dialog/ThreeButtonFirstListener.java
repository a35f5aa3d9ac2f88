package app.dialog;

import android.content.DialogInterface;

public final class ThreeButtonFirstListener implements DialogInterface.OnClickListener {

  public final ThreeButtonDialogFragment owner;

  public ThreeButtonFirstListener(ThreeButtonDialogFragment owner) { this.owner = owner; }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // the user clicked the first button.

    if (null != owner.callback) {
      owner.callback.onOpenSecuritySettings();// call listener
    }
  }
}

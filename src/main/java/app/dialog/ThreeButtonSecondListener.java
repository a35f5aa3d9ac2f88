/*
 * Maps the three-button dialog's negative button to onUseAppPassword on the owning fragment's
 * callback.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ThreeButtonSecondListener implements DialogInterface.OnClickListener {

  public final ThreeButtonDialogFragment owner;

  public ThreeButtonSecondListener(ThreeButtonDialogFragment owner) { this.owner = owner; }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // the user clicked the second button.

    if (null != owner.callback) {
      owner.callback.onUseAppPassword();
    }
  }
}

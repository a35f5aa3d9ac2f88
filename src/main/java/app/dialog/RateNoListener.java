/*
 * Handles the rating dialog's negative button by dismissing the fragment and then reporting that
 * the user declined.
 */
package app.dialog;

import android.content.DialogInterface;

public final class RateNoListener implements DialogInterface.OnClickListener {

  public final RateAppDialogFragment owner;

  public RateNoListener(RateAppDialogFragment owner) { this.owner = owner; }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.dismiss();
    // The callback is not null-checked, so it must still be set from onAttach.
    owner.callback.onDeclined();
  }
}

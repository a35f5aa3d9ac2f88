/*
 * Handles the rating dialog's neutral button by dismissing the fragment and then reporting a
 * remind-later choice.
 */
package app.dialog;

import android.content.DialogInterface;

public final class RateLaterListener implements DialogInterface.OnClickListener {

  public final RateAppDialogFragment owner;

  public RateLaterListener(RateAppDialogFragment owner) { this.owner = owner; }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.dismiss();
    // The callback is not null-checked, so it must still be set from onAttach.
    owner.callback.onRemindLater();
  }
}

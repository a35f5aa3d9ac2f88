/*
 * Forwards the scroll-text dialog's negative button click to the owning fragment's callback.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ScrollDialogNegativeListener implements DialogInterface.OnClickListener {

  public final ScrollTextDialogFragment owner;

  public ScrollDialogNegativeListener(ScrollTextDialogFragment owner) {
    this.owner = owner;
  }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // the user clicked the negative button.

    if (null != owner.callback) {
      // The fragment nulls its callback in onDetach, so a click that arrives after detach is
      // dropped.
      owner.callback.onScrollTextNegative();
    }
  }
}

/*
 * Forwards the scroll-text dialog's positive button click to the owning fragment's callback.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ScrollDialogPositiveListener implements DialogInterface.OnClickListener {

  public final ScrollTextDialogFragment owner;

  public ScrollDialogPositiveListener(ScrollTextDialogFragment owner) {
    this.owner = owner;
  }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {

    // The fragment nulls its callback in onDetach, so a click after detach is dropped.
    if (null != owner.callback) {
      owner.callback.onScrollTextPositive();
    }
  }
}

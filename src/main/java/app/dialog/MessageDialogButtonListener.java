/*
 * Forwards the message dialog's positive button click to the owning fragment's callback as a
 * confirmation.
 */
package app.dialog;

import android.content.DialogInterface;

public final class MessageDialogButtonListener implements DialogInterface.OnClickListener {

  public final MessageDialogFragment owner;

  public MessageDialogButtonListener(MessageDialogFragment owner) {
    this.owner = owner;
  }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {

    // The fragment clears its callback in onDetach, so a click arriving after detach reports
    // nothing.
    if (null != owner.callback) {
      owner.callback.onConfirm();
    }
  }
}

/*
 * Forwards the text dialog's positive button click to the owner's onPositive callback.
 */
package app.dialog;

import android.content.DialogInterface;

public final class TextButtonListener implements DialogInterface.OnClickListener {

  public final TextDialogFragment owner;

  public TextButtonListener(TextDialogFragment owner) { this.owner = owner; }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    // The callback is cleared on detach, so a click after that reports nothing.
    if (null != owner.callback) {
      owner.callback.onPositive();
    }
  }
}

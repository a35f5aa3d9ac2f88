package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class MessageDialogKeyListener implements DialogInterface.OnKeyListener {

  public final MessageDialogFragment owner;

  public MessageDialogKeyListener(MessageDialogFragment owner) {
    this.owner = owner;
  }

  /**
   * {@link DialogInterface.OnKeyListener#onKey(DialogInterface, int, KeyEvent)}
   */
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Consumes only the back key and reports it as a cancel; the callback is not null-checked
    // here, unlike the button listener.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A press sends key-down and key-up; only the key-down reports it.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        owner.callback.onCancel();
      }
      return true;
    }
    return false;
  }
}

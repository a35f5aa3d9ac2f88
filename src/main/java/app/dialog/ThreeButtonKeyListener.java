package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ThreeButtonKeyListener implements DialogInterface.OnKeyListener {

  public final ThreeButtonDialogFragment owner;

  public ThreeButtonKeyListener(ThreeButtonDialogFragment owner) { this.owner = owner; }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The back key maps to onClose, and the event is consumed; the callback is not null-checked
      // here.
      // A press sends key-down and key-up; only the key-down reports it.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        owner.callback.onClose();// call callback
      }
      return true;
    }
    return false;
  }
}

package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class TextKeyListener implements DialogInterface.OnKeyListener {

  public final TextDialogFragment owner;

  public TextKeyListener(TextDialogFragment owner) { this.owner = owner; }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back reports negative and is consumed; the callback is not null-checked.
      // A press sends key-down and key-up; only the key-down reports it.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        owner.callback.onNegative();
      }
      return true;
    }
    return false;
  }
}

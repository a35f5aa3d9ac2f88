package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PromptKeyListener implements DialogInterface.OnKeyListener {

  public final androidx.fragment.app.Fragment owner;

  public PromptKeyListener(androidx.fragment.app.Fragment owner) { this.owner = owner; }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The owner may be null or may not implement PromptCallback, in which case back is still
      // consumed but nothing is reported.
      // A press sends key-down and key-up; only the key-down reports it.
      if (event.getAction() == KeyEvent.ACTION_DOWN && null != owner && owner instanceof PromptDialogFragment.PromptCallback) {
        ((PromptDialogFragment.PromptCallback)owner).onThird();
      }
      return true;
    }
    return false;
  }
}

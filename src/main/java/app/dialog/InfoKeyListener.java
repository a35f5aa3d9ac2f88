/*
 * Passes every key on to the dialog's default handling, so back keeps its usual effect.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class InfoKeyListener implements DialogInterface.OnKeyListener {

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return false;
  }
}

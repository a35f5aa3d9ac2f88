/*
 * Does nothing on a click; the AlertDialog's own button handling closes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class InfoButtonListener implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}

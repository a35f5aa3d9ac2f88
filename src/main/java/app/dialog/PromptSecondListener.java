/*
 * Reports the prompt dialog's negative button to the owning fragment as the second choice.
 */
package app.dialog;

import android.content.DialogInterface;

public final class PromptSecondListener implements DialogInterface.OnClickListener {

  /**
   * This is the fragment found by screen tag when the dialog was built; it may be null or may not
   * implement PromptCallback, and then the click reports nothing.
   */
  public final androidx.fragment.app.Fragment owner;

  public PromptSecondListener(androidx.fragment.app.Fragment owner) { this.owner = owner; }

  /**
   * {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // the user clicked the second button.

    if (null != owner && owner instanceof PromptDialogFragment.PromptCallback) {
      ((PromptDialogFragment.PromptCallback)owner).onSecond();
    }
  }
}

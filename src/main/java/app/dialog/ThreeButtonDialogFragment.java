package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.oblelix.android.R;

/**
 * A dialog fragment that displays scrollable text and two buttons; the back key is a third choice.
 */
public final class ThreeButtonDialogFragment extends androidx.fragment.app.DialogFragment {

  // M E M B E R S

  // text passed to this fragment
  public String title, message, positiveText, negativeText;
  // callback interface, implemented by owner
  public ThreeButtonCallback callback;

  // --------------------------------------------------------------------------
  // o n A T T A C H

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // The host context must implement ThreeButtonCallback, or attaching throws ClassCastException.
    callback = (ThreeButtonCallback) context;
  }

  // --------------------------------------------------------------------------
  // o n C R E A T E

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // --------------------------------------------------------------------------
  // o n D e s t r o y V i e w

  @Override
  public final void onDestroyView() {

    // clear the dismiss message of the retained dialog
    final Dialog d = getDialog();

    if (null != d) {
      // Only a retained dialog has its dismiss message cleared before its view is destroyed.
      if (getRetainInstance()) {
        d.setDismissMessage(null);
      }
    }

    super.onDestroyView();
  }

  // --------------------------------------------------------------------------
  // o n D e t a c h

  @Override
  public final void onDetach() {
    super.onDetach();

    // Cleared so that late button clicks are dropped; the key listener still dereferences the
    // callback without checking.
    callback = null;
  }

  // --------------------------------------------------------------------------
  // c r e a t e   d i a l o g

  /**
   * {@inheritDoc}
   */
  @NonNull
  @Override
  @SuppressLint("InflateParams")
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

    // Get the layout inflater
    @SuppressWarnings("all") final LayoutInflater inflater = requireActivity().getLayoutInflater();
    final View view = inflater.inflate(R.layout.dialog, null);

    // set the dialog title, set it to gone if no title is provided
    if (null == title) {
      final TextView tv = view.findViewById(R.id.dialogTitle);
      tv.setVisibility(View.GONE);
    } else {
      final TextView tv = view.findViewById(R.id.dialogTitle);
      tv.setText(title);
    }

    // Set the message as movement scroller on a textview
    final TextView tv = view.findViewById(R.id.dialogText);
    tv.setText(message);
    // The scroller and movement method let the message scroll within the dialog.
    tv.setScroller(new Scroller(requireActivity()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.setView(view);
    // Back maps to onClose, the positive button to onOpenSecuritySettings and the negative button to onUseAppPassword.
    builder.setOnKeyListener(new ThreeButtonKeyListener(this)); // back key triggers the first choice
    builder.setPositiveButton(positiveText, new ThreeButtonFirstListener(this));
    builder.setNegativeButton(negativeText, new ThreeButtonSecondListener(this));

    // create the dialog
    final Dialog dialog = builder.create();
    // Outside touches are ignored, so the three mapped actions are the only ways out.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * A {@link ThreeButtonDialogFragment} can call back to its parent via this callback
   * interface.
   */
  public interface ThreeButtonCallback {

    void onClose();
    void onOpenSecuritySettings();
    void onUseAppPassword();
  }
}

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

import androidx.appcompat.app.AlertDialog;

import de.oblelix.android.R;

/**
 * A dialog fragment that displays scrollable text and two buttons.
 */
public final class ScrollTextDialogFragment extends androidx.fragment.app.DialogFragment {

  // --------------------------------------------------------------------------
  // C A L L B A C K   O U T

  /**
   * Interface to be implemented by the owners of this dialog.
   */
  public interface ScrollTextCallback {

    void onScrollTextPositive();

    void onScrollTextNegative();

    void onDismiss();
  }

  // --------------------------------------------------------------------------
  // M E M B E R S

  // text passed to this fragment
  public String title, message, positiveText, negativeText;

  // callback interface, implemented by owner
  public ScrollTextCallback callback;

  // --------------------------------------------------------------------------
  // o n A T T A C H

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // The hosting context must implement ScrollTextCallback, otherwise attaching throws
    // ClassCastException.
    callback = (ScrollTextCallback) context;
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
      // Only a retained dialog gets its dismiss message cleared, so that tearing down the view
      // does not fire a stale dismiss callback into the old owner.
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

    // Drops the reference to the host so that listeners firing after detach do nothing.
    callback = null;
  }

  // --------------------------------------------------------------------------
  // c r e a t e   d i a l o g

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressLint("InflateParams")
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

    // Get the layout inflater
    @SuppressWarnings("all") final LayoutInflater inflater = requireActivity().getLayoutInflater();
    // Inflated with no parent because the dialog owns the view; this is why the lint warning is
    // suppressed.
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
    // The scroller together with the movement method lets long messages scroll inside the fixed
    // dialog layout.
    tv.setScroller(new Scroller(requireActivity()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.setView(view);
    // The back key is handled by BackKeyListener rather than by the fragment's own cancel
    // handling.
    builder.setOnKeyListener(new BackKeyListener(this));
    builder.setPositiveButton(positiveText, new ScrollDialogPositiveListener(this));
    builder.setNegativeButton(negativeText, new ScrollDialogNegativeListener(this));

    // create the dialog
    final Dialog dialog = builder.create();
    // Touches outside the dialog are ignored, so only the buttons or the back key can close it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}

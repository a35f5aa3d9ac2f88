package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.oblelix.android.R;

public final class InfoDialogFragment extends androidx.fragment.app.DialogFragment {

  /**
   * Creates a new message dialog.
   *
   * @param title          The title that should be used on the dialog.
   * @param message        The main message or content of the dialog
   * @param confirmCaption The caption of the confirmation button on the dialog
   * @return A new dialog that hasn't been shown yet.
   */
  public static InfoDialogFragment newInstance(final String title, final String message, final String confirmCaption) {

    // create a new fragment
    final InfoDialogFragment f = new InfoDialogFragment();

    // store values
    f.title = title;
    f.message = message;
    f.positiveText = confirmCaption;

    // Called before the fragment is shown, so it is in effect from the first creation.
    f.setRetainInstance(true);

    return f;
  }

  // MEMBERS

  // text passed to this fragment
  public String title, message, positiveText;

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
      // Only retained dialogs are changed, so that view teardown does not send a dismiss message.
      if (getRetainInstance()) {
        d.setDismissMessage(null);
      }
    }

    super.onDestroyView();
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
    // No parent is given because the builder hosts the view.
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
    // The scroller and movement method keep long text scrollable within the dialog.
    tv.setScroller(new Scroller(requireActivity()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.setView(view);
    // There is no callback, so back dismisses the dialog normally and the button only closes it.
    builder.setOnKeyListener(new InfoKeyListener());
    builder.setPositiveButton(positiveText, new InfoButtonListener());

    // create the dialog
    final Dialog dialog = builder.create();
    // Outside touches are ignored, so either the button or the back key is needed to close it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}

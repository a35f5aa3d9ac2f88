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
 * A dialog fragment that displays scrollable text and one button.
 */
public final class MessageDialogFragment extends androidx.fragment.app.DialogFragment {

  /**
   * Creates a new message dialog.
   *
   * @param title          The title that should be used on the dialog.
   * @param message        The main message or content of the dialog
   * @param confirmCaption The caption of the confirmation button on the dialog
   * @return A new dialog that hasn't been shown yet.
   */
  public static MessageDialogFragment newInstance(final String title, final String message, final String confirmCaption) {

    // create a new fragment
    final MessageDialogFragment f = new MessageDialogFragment();

    // store values
    f.title = title;
    f.message = message;
    f.positiveText = confirmCaption;

    // Called before the fragment is added, so it applies from the first creation onwards.
    f.setRetainInstance(true);

    return f;
  }

  // MEMBERS

  // text passed to this fragment
  public String title, message, positiveText;
  // callback interface, implemented by owner
  public MessageCallback callback;

  // --------------------------------------------------------------------------
  // o n A T T A C H

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // The host context must implement MessageCallback, otherwise attaching throws
    // ClassCastException.
    callback = (MessageCallback) context;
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
      // Only retained dialogs are touched, so that view teardown during a configuration change
      // does not send a dismiss message.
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

    // Cleared so that button clicks after detach are ignored; the key listener does not check for
    // null.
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
    // No parent is given because the dialog builder hosts the view.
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
    // The scroller and movement method make the message scroll inside the dialog instead of
    // growing it.
    tv.setScroller(new Scroller(requireActivity()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.setView(view);
    // Back reports cancel through the callback and consumes the event, so the dialog does not
    // close by itself.
    builder.setOnKeyListener(new MessageDialogKeyListener(this)); // back key cancels
    builder.setPositiveButton(positiveText, new MessageDialogButtonListener(this));

    // create the dialog
    final Dialog dialog = builder.create();
    // Outside touches do not dismiss the dialog, so every close goes through a callback.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * A {@link MessageDialogFragment} can call back to its parent via this callback interface.
   */
  public interface MessageCallback {

    void onConfirm();

    void onCancel();

  }
}

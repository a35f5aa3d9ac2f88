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

import androidx.appcompat.app.d_2;

import de.oblelix.android.R;

/**
 * A dialog fragment that displays scrollable text and one button.
 */
public final class MessageDialogFragment extends androidx.fragment.app.c_2 {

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
    f.c0();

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
  public final void A(Context context) {
    super.A(context);

    // The host context must implement MessageCallback, otherwise attaching throws
    // ClassCastException.
    callback = (MessageCallback) context;
  }

  // --------------------------------------------------------------------------
  // o n C R E A T E

  @Override
  public final void B(Bundle savedInstanceState) {
    super.B(savedInstanceState);
  }

  // --------------------------------------------------------------------------
  // o n D e s t r o y V i e w

  @Override
  public final void F() {

    // clear the dismiss message of the retained dialog
    final Dialog d = this.c0;

    if (null != d) {
      // Only retained dialogs are touched, so that view teardown during a configuration change
      // does not send a dismiss message.
      if (this.A) {
        d.setDismissMessage(null);
      }
    }

    super.F();
  }

  // --------------------------------------------------------------------------
  // o n D e t a c h

  @Override
  public final void G() {
    super.G();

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
  public final Dialog f0() {
    final d_2.a_2 builder = new d_2.a_2(m());

    // Get the layout inflater
    @SuppressWarnings("all") final LayoutInflater inflater = m().getLayoutInflater();
    // No parent is given because the dialog builder hosts the view.
    final View view = inflater.inflate(R.layout.dialog, null);

    // set the dialog title, set it to gone if no title is provided
    if (null == title) {
      final TextView tv = (TextView) (view.findViewById(R.id.dialogTitle));
      tv.setVisibility(View.GONE);
    } else {
      final TextView tv = (TextView) (view.findViewById(R.id.dialogTitle));
      tv.setText(title);
    }

    // Set the message as movement scroller on a textview
    final TextView tv = (TextView) view.findViewById(R.id.dialogText);
    tv.setText(message);
    // The scroller and movement method make the message scroll inside the dialog instead of
    // growing it.
    tv.setScroller(new Scroller(m()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.a.q = view;
    // Back reports cancel through the callback and consumes the event, so the dialog does not
    // close by itself.
    builder.a.m = new MessageDialogKeyListener(this); // back key cancels
    builder.b(positiveText, new MessageDialogButtonListener(this));

    // create the dialog
    final Dialog dialog = builder.a();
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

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
 * A dialog fragment that displays scrollable text and two buttons.
 */
public final class ScrollTextDialogFragment extends androidx.fragment.app.c_2 {

  // --------------------------------------------------------------------------
  // C A L L B A C K   O U T

  /**
   * Interface to be implemented by the owners of this dialog.
   */
  public interface ScrollTextCallback {

    void onPositive2();

    void onNegative2();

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
  public final void A(Context context) {
    super.A(context);

    // The hosting context must implement ScrollTextCallback, otherwise attaching throws
    // ClassCastException.
    callback = (ScrollTextCallback) context;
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
      // Only a retained dialog gets its dismiss message cleared, so that tearing down the view
      // does not fire a stale dismiss callback into the old owner.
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
  public final Dialog f0() {
    final d_2.a_2 builder = new d_2.a_2(m());

    // Get the layout inflater
    @SuppressWarnings("all") final LayoutInflater inflater = m().getLayoutInflater();
    // Inflated with no parent because the dialog owns the view; this is why the lint warning is
    // suppressed.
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
    // The scroller together with the movement method lets long messages scroll inside the fixed
    // dialog layout.
    tv.setScroller(new Scroller(m()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.a.q = view;
    // The back key is handled by BackKeyListener rather than by the fragment's own cancel
    // handling.
    builder.a.m = new BackKeyListener(this);
    builder.b(positiveText, new ScrollDialogPositiveListener(this));
    builder.a.i = negativeText;
    builder.a.j = new ScrollDialogNegativeListener(this);

    // create the dialog
    final Dialog dialog = builder.a();
    // Touches outside the dialog are ignored, so only the buttons or the back key can close it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}

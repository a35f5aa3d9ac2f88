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
import androidx.appcompat.app.d_2;

import de.oblelix.android.R;

import navigation.FragmentNavigator;

/**
 * A dialog fragment that displays scrollable text and two buttons; the back key is a third choice.
 */
public final class PromptDialogFragment extends androidx.fragment.app.c_2 {

  public interface PromptCallback {

    void onFirst();

    void onSecond();

    void onThird();

  }

  // M E M B E R S

  // text passed to this fragment
  public String title, message, positiveText, negativeText;

  // screen whose fragment (found by this tag) receives the button events
  public FragmentNavigator.Screen callback;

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
      // Only retained dialogs have their dismiss message cleared before the view is destroyed.
      if (this.A) {
        d.setDismissMessage(null);
      }
    }

    super.F();
  }

  // --------------------------------------------------------------------------
  // c r e a t e   d i a l o g

  /**
   * {@inheritDoc}
   */
  @NonNull
  @Override
  @SuppressLint("InflateParams")
  public final Dialog f0() {
    final d_2.a_2 builder = new d_2.a_2(m());

    // Get the layout inflater
    @SuppressWarnings("all") final LayoutInflater inflater = m().getLayoutInflater();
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
    tv.setScroller(new Scroller(m()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.a.q = view;
    // The tag is String.valueOf(callback), so a null callback looks up the tag "null"; the lookup
    // happens once, so the listeners keep that result.
    final androidx.fragment.app.e_2 owner = r.L(String.valueOf(callback));
    builder.a.m = new PromptKeyListener(owner); // back key triggers the first choice
    builder.b(positiveText, new PromptFirstListener(owner));
    builder.a.i = negativeText;
    builder.a.j = new PromptSecondListener(owner);

    // create the dialog
    final Dialog dialog = builder.a();
    // Outside touches do not dismiss the dialog.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

}

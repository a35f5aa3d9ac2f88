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
 * A dialog fragment that asks for rating the calling app.
 */
public final class RateAppDialogFragment extends androidx.fragment.app.c_2 {

  /**
   * A {@link RateAppDialogFragment} can call back to its parent via this callback interface.
   */
  public interface RateAppCallback {

    /**
     * User rejected the prompt to rate the app.
     */
    void onDeclined();

    /**
     * User is ok to remind later for rating the app.
     */
    void onRemindLater();

    /**
     * User accepted the call to action to rate the app.
     */
    void onAccepted();
  }

  // callback interface, implemented by owner
  public RateAppCallback callback;

  // o n A T T A C H

  @Override
  public final void A(Context context) {
    super.A(context);

    // The host context must implement RateAppCallback, or attaching throws ClassCastException.
    callback = (RateAppCallback) context;
  }

  // o n C R E A T E

  @Override
  public final void B(Bundle savedInstanceState) {
    super.B(savedInstanceState);

    // Unlike the other dialogs, this one sets the retained state on every create rather than in a
    // factory.
    c0();
  }

  // o n D e s t r o y V i e w

  @Override
  public final void F() {

    // clear the dismiss message of the retained dialog
    final Dialog d = this.c0;

    if (null != d) {
      // Only retained dialogs have their dismiss message cleared before view teardown.
      if (this.A) {
        d.setDismissMessage(null);
      }
    }

    super.F();
  }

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
    final View view = inflater.inflate(R.layout.rate_dialog, null);

    // Set the message as movement scroller on a textview
    final TextView tv = (TextView) view.findViewById(R.id.rateDialogText);
    // The text is fixed from resources, so this dialog takes no title or message fields.
    tv.setText(w(R.string.rate_app_message));
    tv.setScroller(new Scroller(m()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    // enable the scrollbar
    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.a.q = view;
    builder.b(w(R.string.yes), new RateYesListener(this));
    builder.a.i = w(R.string.no);
    builder.a.j = new RateNoListener(this);
    // The third button ("later") is wired in addition to the yes and no buttons.
    builder.a.k = w(R.string.later);
    builder.a.l = new RateLaterListener(this);

    // create the dialog
    final Dialog dialog = builder.a();

    // Outside-touch dismissal is turned off only when a callback is attached, so without a host an
    // outside tap still closes the dialog.
    if (null != callback) {
      dialog.setCanceledOnTouchOutside(false);
    }

    return dialog;
  }
}

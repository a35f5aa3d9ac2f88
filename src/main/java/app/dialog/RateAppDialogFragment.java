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
 * A dialog fragment that asks for rating the calling app.
 */
public final class RateAppDialogFragment extends androidx.fragment.app.DialogFragment {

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
  public final void onAttach(Context context) {
    super.onAttach(context);

    // The host context must implement RateAppCallback, or attaching throws ClassCastException.
    callback = (RateAppCallback) context;
  }

  // o n C R E A T E

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Unlike the other dialogs, this one sets the retained state on every create rather than in a
    // factory.
    setRetainInstance(true);
  }

  // o n D e s t r o y V i e w

  @Override
  public final void onDestroyView() {

    // clear the dismiss message of the retained dialog
    final Dialog d = getDialog();

    if (null != d) {
      // Only retained dialogs have their dismiss message cleared before view teardown.
      if (getRetainInstance()) {
        d.setDismissMessage(null);
      }
    }

    super.onDestroyView();
  }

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
    final View view = inflater.inflate(R.layout.rate_dialog, null);

    // Set the message as movement scroller on a textview
    final TextView tv = view.findViewById(R.id.rateDialogText);
    // The text is fixed from resources, so this dialog takes no title or message fields.
    tv.setText(getString(R.string.rate_app_message));
    tv.setScroller(new Scroller(requireActivity()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    // enable the scrollbar
    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.setView(view);
    builder.setPositiveButton(getString(R.string.yes), new RateYesListener(this));
    builder.setNegativeButton(getString(R.string.no), new RateNoListener(this));
    // The third button ("later") is wired in addition to the yes and no buttons.
    builder.setNeutralButton(getString(R.string.later), new RateLaterListener(this));

    // create the dialog
    final Dialog dialog = builder.create();

    // Outside-touch dismissal is turned off only when a callback is attached, so without a host an
    // outside tap still closes the dialog.
    if (null != callback) {
      dialog.setCanceledOnTouchOutside(false);
    }

    return dialog;
  }
}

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

import app.navigation.FragmentNavigator;

/**
 * A dialog fragment that displays scrollable text and two buttons; the back key is a third choice.
 */
public final class PromptDialogFragment extends androidx.fragment.app.DialogFragment {

  public interface PromptCallback {

    void onFirst();

    void onSecond();

    void onThird();

  }

  // M E M B E R S

  // text passed to this fragment
  public String title, message, positiveText, negativeText;

  // screen whose fragment (found by this tag) receives the button events
  public FragmentNavigator.Screen callbackScreen;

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
      // Only retained dialogs have their dismiss message cleared before the view is destroyed.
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
    tv.setScroller(new Scroller(requireActivity()));
    tv.setMovementMethod(new ScrollingMovementMethod());

    tv.setVerticalScrollBarEnabled(true);
    view.setVerticalScrollBarEnabled(true);

    builder.setView(view);
    // The tag is String.valueOf(callbackScreen), so a null callbackScreen looks up the tag "null"; the lookup
    // happens once, so the listeners keep that result.
    final androidx.fragment.app.Fragment owner = getParentFragmentManager().findFragmentByTag(String.valueOf(callbackScreen));
    builder.setOnKeyListener(new PromptKeyListener(owner)); // back key triggers the third choice
    builder.setPositiveButton(positiveText, new PromptFirstListener(owner));
    builder.setNegativeButton(negativeText, new PromptSecondListener(owner));

    // create the dialog
    final Dialog dialog = builder.create();
    // Outside touches do not dismiss the dialog.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

}

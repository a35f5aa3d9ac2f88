/*
 * Screen with one PIN field. The Next button and the editor action both lead to submitPin, and the
 * text watcher runs validatePin on every edit. After validatePin succeeds, submitPin hides the
 * keyboard, posts the text as a PinAvailableEvent on the default EventBus and clears the field.
 * Clearing fires the watcher again, so after a submit the field shows the empty error and the Next
 * button is disabled.
 */
package app.activation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import de.oblelix.android.R;
import org.greenrobot.eventbus.EventBus;
import pin.PinAvailableEvent;
import util.LockTimestamps;

/**
 * Asks for an existing PIN and posts it as a PinAvailableEvent.
 */
public final class PinRequestFragment extends Fragment {

    /**
     * Set in onCreateView; used by submitPin, validatePin and the watcher.
     */
    public TextInputLayout pinLayout;
    public Button nextButton;
    public EditText pinInput;

    public static void submitPin(PinRequestFragment fragment) {
        // Blank input posts nothing; validatePin has already shown the error.
        if (fragment.validatePin()) {
            fragment.pinInput.clearFocus();
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Close keyboard
                View view = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    imm.hideSoftInputFromWindow(fragment.pinInput.getWindowToken(), 0);
                }
            }
            // Post the entered PIN
            PinAvailableEvent event = new PinAvailableEvent();
            // The posted text is not trimmed, even though validation trims: " 1234 " is posted
            // with its spaces.
            event.setPin(fragment.pinInput.getText().toString().toCharArray());
            EventBus.getDefault().post(event);
            fragment.pinInput.getText().clear();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
        LockTimestamps.setTitle(getActivity(), getString(R.string.password_request));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu.clear() at the end removes every item, so this method always leaves the menu empty.
        inflater.inflate(R.menu.menu_pptan, menu);
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setEnabled(false);
        item.setVisible(false);
        menu.clear();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view from XML
        final View view = inflater.inflate(R.layout.pin_request_layout, container, false);
        pinLayout = view.findViewById(R.id.input_layout_password_req);
        pinInput = view.findViewById(R.id.input_password_req);
        nextButton = view.findViewById(R.id.btn_next);
        // Disabled until validatePin sees non-blank text.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new PinRequestClickListener(this));
        pinInput.addTextChangedListener(new PinTextWatcher(pinInput));
        pinInput.setOnEditorActionListener(new PinRequestEditorActionListener(this));
        focusPinInput(pinInput);
        return view;
    }

    public final void focusPinInput(EditText editText) {
        // Makes the field focusable first, so the requestFocus call can succeed.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (editText.requestFocus()) {
            Context context = getActivity();
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // toggleSoftInput flips the keyboard state, so it shows the keyboard when
                    // hidden and hides it when already shown.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }
    }

    public final boolean validatePin() {
        // The button's state follows blankness on every validation, including calls from
        // submitPin.
        if (!pinInput.getText().toString().trim().isEmpty()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (pinInput.getText().toString().trim().isEmpty()) {
            pinLayout.setError(getString(R.string.password_empty));
            // Only the focus returns: this also runs on each blank edit and on the clearing after
            // submit, where toggling the keyboard would hide or reopen it.
            pinInput.requestFocus();
            return false;
        }
        // Turns the error line off entirely instead of setting empty text.
        pinLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * An inner class that validates through the outer fragment.
     */
    public final class PinTextWatcher implements TextWatcher {
        public final View watchedView;

        public PinTextWatcher(EditText editText) {
            watchedView = editText;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears the error on each change before afterTextChanged re-validates.
            pinLayout.setError("");
        }

        @Override
        public final void afterTextChanged(Editable s) {
            final int id = watchedView.getId();
            // Only the PIN field's id triggers validation.
            if (id == R.id.input_password_req) {
                validatePin();
            }
        }
    }
}

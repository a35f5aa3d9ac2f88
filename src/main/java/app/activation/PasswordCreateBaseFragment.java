/*
 * Collects a new password twice, validates both fields and posts the result as a PinEvent on the
 * default EventBus. onCreateView wires text watchers, the editor action and the sign-up button.
 * Those paths end in the static submitPassword, which checks each field (non-blank and at least 5
 * characters after trimming) and then compares the two. Only when the two match does it hide the
 * keyboard, create an event of the configured class by reflection, post it and clear the first
 * field. Subclasses choose the event class and whether the options menu is enabled.
 */
package app.activation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import de.oblelix.android.R;
import org.greenrobot.eventbus.EventBus;
import pin.PinEvent;
import util.LockTimestamps;

public abstract class PasswordCreateBaseFragment extends Fragment {

    /**
     * Passed to setHasOptionsMenu in onViewCreated.
     */
    public final boolean pinCreation;
    /**
     * Needs a public no-argument constructor, because submitPassword creates it with newInstance;
     * PasswordCreateFragment uses PinAvailableEvent.
     */
    public final Class<? extends PinEvent> entryClass;
    public EditText passwordInput;
    public EditText passwordConfirmInput;
    public TextInputLayout passwordLayout;
    public TextInputLayout confirmLayout;
    public Button signupButton;

    public PasswordCreateBaseFragment(Class<? extends PinEvent> entryClass, boolean pinCreation) {
        this.entryClass = entryClass;
        this.pinCreation = pinCreation;
    }

    public static void submitPassword(PasswordCreateBaseFragment fragment) {
        // Because of && the confirm field is checked only when the first field passes; for "abc",
        // validatePassword fails and the confirm field is left unchecked.
        if (fragment.validatePassword() && fragment.validatePasswordConfirm()) {
            // Check for equality
            final boolean equal = fragment.passwordInput.getText().toString().equals(fragment.passwordConfirmInput.getText().toString());
            if (!equal) {
                String errorMessage = fragment.getString(R.string.passwords_not_equal);
                fragment.passwordLayout.setError(errorMessage);
                fragment.confirmLayout.setError(errorMessage);
                fragment.focusAndShowKeyboard(fragment.passwordInput);
            } else {
                fragment.passwordLayout.setError("");
                fragment.confirmLayout.setError("");
            }
            if (equal) {
                Context context = fragment.getActivity();
                if (context != null) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(fragment.passwordInput.getWindowToken(), 0);
                    }
                }
                try {
                    // Exceptions from creating, filling or posting the event are caught here, and
                    // the first field is cleared either way.
                    PinEvent entry = fragment.entryClass.newInstance();
                    char[] password = fragment.passwordInput.getText().toString().toCharArray();
                    entry.setPin(password);
                    EventBus.getDefault().post(entry);
                } catch (Exception e) {
                }
                // Clearing fires PasswordTextWatcher, which validates the now-empty field, so the
                // empty-password error appears and the sign-up button is disabled; the confirm
                // field keeps its text.
                fragment.passwordInput.getText().clear();
            }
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
        // Set activation title
        Activity activity = getActivity();
        // Same device-init title as DeviceInitFragment uses.
        LockTimestamps.setTitle(activity, getContext().getString(R.string.device_init));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view from XML
        final View view = inflater.inflate(R.layout.app_pass_create_layout, container, false);
        passwordLayout = view.findViewById(R.id.input_layout_password);
        confirmLayout = view.findViewById(R.id.input_layout_password_confirm);
        passwordInput = view.findViewById(R.id.input_password);
        passwordConfirmInput = view.findViewById(R.id.input_password_confirm);
        signupButton = view.findViewById(R.id.btn_signup);
        // Stays disabled until both fields hold non-blank text; afterTextChanged updates it.
        signupButton.setEnabled(false);
        // Each watcher keeps its own field so it can tell which validator to run.
        passwordInput.addTextChangedListener(new PasswordTextWatcher(passwordInput));
        passwordConfirmInput.addTextChangedListener(new PasswordTextWatcher(passwordConfirmInput));
        passwordConfirmInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
        signupButton.setOnClickListener(new PasswordClickListener(this));
        // The first field takes focus and asks for the keyboard as soon as the view exists.
        focusAndShowKeyboard(passwordInput);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Enable menu
        setHasOptionsMenu(pinCreation);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The settings item is hidden each time the menu is prepared, if the item exists.
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }
    }

    public final void focusAndShowKeyboard(EditText editText) {
        // The window's keyboard mode changes only if the field actually took focus.
        if (editText.requestFocus()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Returns false and focuses the field when the trimmed text is blank or shorter than 5; for
     * example, "  ab " trims to "ab" of length 2 and gets the min-length error.
     */
    public final boolean validatePassword() {
        if (passwordInput.getText().toString().trim().isEmpty()) {
            passwordLayout.setError(getString(R.string.password_empty));
            focusAndShowKeyboard(passwordInput);
            return false;
        } else if (passwordInput.getText().toString().trim().length() < 5) {
            passwordLayout.setError(getString(R.string.password_min_length));
            focusAndShowKeyboard(passwordInput);
            return false;
        }

        passwordLayout.setError("");
        return true;
    }

    /**
     * Applies the same rules as validatePassword to the confirm field and its layout.
     */
    public final boolean validatePasswordConfirm() {
        if (passwordConfirmInput.getText().toString().trim().isEmpty()) {
            confirmLayout.setError(getString(R.string.password_empty));
            focusAndShowKeyboard(passwordConfirmInput);
            return false;
        } else if (passwordConfirmInput.getText().toString().trim().length() < 5) {
            confirmLayout.setError(getString(R.string.password_min_length));
            focusAndShowKeyboard(passwordConfirmInput);
            return false;
        }

        confirmLayout.setError("");
        return true;
    }

    /**
     * An inner class, so it uses the outer fragment's fields and validators directly.
     */
    public final class PasswordTextWatcher implements TextWatcher {
        public final View watchedView;

        public PasswordTextWatcher(EditText editText) {
            watchedView = editText;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // clear errors
            confirmLayout.setError("");
            passwordLayout.setError("");
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // The view id chooses the validator; any other id runs none.
            final int id = watchedView.getId();
            if (id == R.id.input_password) {
                validatePassword();
            } else if (id == R.id.input_password_confirm) {
                validatePasswordConfirm();
            }
            // Enable sign up button if none of password fields is empty
            boolean enabled = !(passwordInput.getText().toString().trim().isEmpty()
                    || passwordConfirmInput.getText().toString().trim().isEmpty());
            // The button reflects only non-blankness; length and equality are checked on submit.
            signupButton.setEnabled(enabled);
        }
    }
}

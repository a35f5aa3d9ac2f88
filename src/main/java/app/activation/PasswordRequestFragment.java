/*
 * Shows a password prompt whose next button is enabled only while the field holds non-whitespace
 * text, and checks the entered password through PasswordStore. On success it toggles the soft
 * keyboard when a view has focus, and it may delete three app files and set pass mode 4 when the
 * user switches to the device password. It then posts AppPassAvailableEvent on the default
 * EventBus and clears the field. A wrong password shows an error on the input layout instead.
 * Every view field is bound in onCreateView, so validateInput and submitPassword need that to have
 * run first.
 */
package app.activation;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import app.config.PassConfig;
import util.LockTimestamps;

import com.google.android.material.textfield.TextInputLayout;

import de.oblelix.android.R;

import app.events.AppPassAvailableEvent;

import exceptions.InvalidPasswordException;

import store.PasswordStore;

import org.greenrobot.eventbus.EventBus;

public final class PasswordRequestFragment extends androidx.fragment.app.Fragment {
    /**
     * Bound only when the pass mode is "local.forced" and the device is secure; otherwise it stays
     * null, which is why submitPassword checks it for null.
     */
    public Switch devicePassSwitch;
    public Button nextButton;
    public EditText passwordField;
    public TextInputLayout passwordLayout;

    /**
     * Revalidates only when the watched view has the password input's id, so the button state
     * follows the text.
     */
    public final class PasswordTextWatcher implements TextWatcher {
        public final View editText;

        public PasswordTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (this.editText.getId() == R.id.input_app_password_req) {
                PasswordRequestFragment.this.validateInput();
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke, clearing any earlier error text such as the wrong-password
            // message before afterTextChanged revalidates.
            PasswordRequestFragment.this.passwordLayout.setError("");
        }
    }

    /**
     * Static and given the fragment explicitly; nothing is checked when validateInput returns
     * false, though that call still refreshes the button state.
     */
    public static void submitPassword(PasswordRequestFragment fragment) {
        if (fragment.validateInput()) {
            try {
                // A wrong password is reported by throwing InvalidPasswordException, so the rest
                // of this block runs only after a successful check.
                PasswordStore.checkPassword(fragment.getContext(), fragment.passwordField.getText().toString().toCharArray());
                if (fragment.getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                BaseBundle arguments = fragment.getArguments();
                // Switching to the device password drops the app's own key files.
                if ((arguments != null && arguments.get("CHANGE_TO_DEVICE_PASS") != null)
                        || (fragment.devicePassSwitch != null && fragment.devicePassSwitch.isChecked())) {
                    Context context = fragment.getContext();
                    context.deleteFile("app_pr.key");
                    context.deleteFile("app_pub.key");
                    context.deleteFile("app_pr_sec.bin");
                    // Runs only after the three files are deleted, so the mode is not written
                    // unless that cleanup has been attempted.
                    PassConfig.setPassMode(4, fragment.getContext());
                }
                // Posted after any mode change, so subscribers handling the event see the updated
                // mode.
                EventBus.getDefault().post(new AppPassAvailableEvent());
                // Clears the entered password from the field once it has been accepted.
                fragment.passwordField.getText().clear();
            } catch (InvalidPasswordException e) {
                e.getMessage();
                fragment.passwordLayout.setError(fragment.getString(R.string.wrong_password_title));
                fragment.passwordLayout.setErrorEnabled(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getActivity();
        androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Makes this fragment the primary navigation fragment; commitAllowingStateLoss lets
            // the commit go through even after the activity state has been saved.
            fragmentManager.beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
            LockTimestamps.setTitle(getActivity(), getString(R.string.password_request));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(
                R.layout.app_pass_request_layout,
                viewGroup,
                false);
        this.passwordLayout = root.findViewById(R.id.input_layout_app_password_req);
        this.passwordField = root.findViewById(R.id.input_app_password_req);
        this.nextButton = root.findViewById(R.id.btn_next_app_pass);
        // The button starts disabled and at half opacity until validateInput sees text.
        this.nextButton.setEnabled(false);
        this.nextButton.setAlpha(0.5f);
        this.nextButton.setOnClickListener(new RetryClickListener(this));
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // The device-password switch is offered only for the "local.forced" pass mode when the
        // KeyguardManager reports a secure device.
        if ("local.forced".equals(PassConfig.getPassMode(getContext())) && keyguardManager != null && keyguardManager.isDeviceSecure()) {
            this.devicePassSwitch = root.findViewById(R.id.switch_devicepass);
            this.devicePassSwitch.setEnabled(true);
            this.devicePassSwitch.setVisibility(View.VISIBLE);
            this.devicePassSwitch.setChecked(false);
            // Preselects the switch when the fragment was opened with the CHANGE_TO_DEVICE_PASS
            // argument.
            if (getArguments() != null && getArguments().get("CHANGE_TO_DEVICE_PASS") != null) {
                getArguments().get("CHANGE_TO_DEVICE_PASS").toString();
                this.devicePassSwitch.setChecked(true);
            }
        }
        this.passwordField.addTextChangedListener(new PasswordTextWatcher(this.passwordField));
        this.passwordField.setOnEditorActionListener(new SubmitEditorActionListener(this));
        EditText field = this.passwordField;
        if (field.requestFocus()) {
            // FocusRunnable is posted 100 ms later on a Handler bound to the current thread's
            // looper, and only if the focus request succeeded.
            new Handler().postDelayed(new FocusRunnable(field), 100);
        }
        return root;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Hides the settings action while this prompt is shown; findItem returns null if the menu
        // has no such item.
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Returns false for empty or whitespace-only text, which blocks submission. The button is
     * re-enabled and set fully opaque when text is present. The empty branch disables it and
     * dims it again.
     */
    public final boolean validateInput() {
        // Trimming makes whitespace count as empty; for example "  " trims to "", which disables
        // the button and sets the password_empty error.
        if (!this.passwordField.getText().toString().trim().isEmpty()) {
            this.nextButton.setEnabled(true);
            this.nextButton.setAlpha(1.0f);
        } else {
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0.5f);
        }
        if (this.passwordField.getText().toString().trim().isEmpty()) {
            this.passwordLayout.setError(getString(R.string.password_empty));
            return false;
        } else {
            this.passwordLayout.setErrorEnabled(false);
            return true;
        }
    }
}

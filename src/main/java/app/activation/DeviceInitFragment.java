/*
 * Shows a progress screen during device initialisation and starts device registration, either at
 * once without a PIN or after a PIN arrives over the event bus. On first creation, onViewCreated
 * either opens the PIN-create screen or builds a DeviceRegistrationTask2 from the "QR-DATA"
 * argument with a null PIN. The fragment listens on the default EventBus only between onStart and
 * onStop. A PinAvailableEvent removes the PIN screen and starts registration with that PIN, a
 * key-exchange event changes the progress text, and error events show a dialog or clear the
 * progress display. The progress text and the PIN flag are carried across recreation in the
 * saved-state bundle.
 */
package app.activation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import de.oblelix.android.R;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.DeviceRegistrationTask2;
import app.setup.DeviceInitErrorEvent;
import deviceinit.KeyExchangeStartedEvent;
import app.dialog.MessageDialogFragment;
import app.stamp.TanErrorCode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.navigation.FragmentNavigator;
import pin.PinAvailableEvent;
import app.security.KeyStorage;
import util.LockTimestamps;

/**
 * Subclasses only fix the withPinCreation flag, because every lifecycle override here is final.
 */
public abstract class DeviceInitFragment extends Fragment implements MessageDialogFragment.MessageCallback {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated.
     */
    public final String textViewKey = "TEXTVIEW_ID";
    public final String pinCreationKey = "WITH_PIN_CREATION";
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Set by the subclass constructor and replaced from the saved bundle on recreation; it decides
     * whether registration waits for a PinAvailableEvent.
     */
    public boolean withPinCreation;

    public DeviceInitFragment(boolean withPinCreation) {
        this.withPinCreation = withPinCreation;
        // Keeps this instance across configuration changes, so the flag and view fields outlive an
        // activity restart.
        setRetainInstance(true);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        // The title is set here and set again in onCreate.
        LockTimestamps.setTitle(activity, getContext().getString(R.string.device_init));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // commitAllowingStateLoss lets this transaction run even after the host has saved its
            // state.
            fm.beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
        // Set activation title
        LockTimestamps.setTitle(activity, getContext().getString(R.string.device_init));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.progress_layout, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        progressText.setText(getString(R.string.key_generation));
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }

        // With saved state only the text and flag are restored, and neither a PIN screen nor a
        // task is created in this branch.
        if (savedInstanceState != null) {
            String text = savedInstanceState.getString(textViewKey);
            progressText.setText(text);
            withPinCreation = savedInstanceState.getBoolean(pinCreationKey);
        } else {
            if (withPinCreation) {
                // Create PIN fragment
                FragmentManager fragmentManager = getFragmentManager();
                // Registration is deferred until onPINAvailable receives the PIN from this screen.
                FragmentNavigator.showFragment(R.id.fragment_container, fragmentManager,
                        FragmentNavigator.FragmentType.PIN_CREATE);
            } else {
                Bundle args = getArguments();
                // No PIN creation, go directly to key generation
                DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
                // The caller must supply "QR-DATA" in the arguments; onPINAvailable reads the same
                // key.
                String qrCode = args.getString("QR-DATA");
                FragmentActivity activity = getActivity();
                // A null PIN marks the no-PIN path; onPINAvailable passes the entered characters
                // instead.
                final DeviceRegistrationTask2 task = new DeviceRegistrationTask2(activity, deviceManager.listener, qrCode, null);
                // The device manager's key storage is the task's single parameter.
                task.execute(new KeyStorage[]{deviceManager.storage});
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events posted while the fragment is
        // stopped never reach these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // progressText must already exist from onCreateView, because its current text is what gets
        // saved.
        String text = progressText.getText().toString();
        outState.putString(textViewKey, text);
        outState.putBoolean(pinCreationKey, withPinCreation);
    }

    @Override
    public final void onCancel() {
        // Cancelling the message dialog closes the whole activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onConfirm() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onError(TanErrorCode errorCode) {
        // The dialog message is the error enum constant's name, and the title comes from a
        // resource.
        DialogFragment dialog = MessageDialogFragment.newInstance(
                getString(R.string.keystore_generation_error_title),
                errorCode.name(),
                "OK");
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            dialog.show(fm, "");
        }
    }

    @Subscribe
    public void onKeyExchangeStarted(KeyExchangeStartedEvent event) {
        progressText.setText(getString(R.string.key_exchange));
    }

    @Subscribe
    public void onPINAvailable(PinAvailableEvent event) {
        // Only the PIN variant reacts; the no-PIN variant already started registration in
        // onViewCreated.
        if (withPinCreation) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                // The PIN screen is removed before the registration task starts.
                FragmentNavigator.removeFragment(fm, FragmentNavigator.FragmentType.PIN_CREATE);
            }
            Bundle args = getArguments();
            DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            String qrCode = args.getString("QR-DATA");
            FragmentActivity activity = getActivity();
            char[] pin = event.pin;
            final DeviceRegistrationTask2 task = new DeviceRegistrationTask2(activity, deviceManager.listener, qrCode, pin);
            task.execute(new KeyStorage[]{deviceManager.storage});
        }
    }

    @Subscribe
    public void onDeviceInitError(DeviceInitErrorEvent event) {
        // Clears the text and hides the bar; the bar becomes visible again only through onConfirm.
        progressText.setText("");
        progressBar.setVisibility(View.INVISIBLE);
    }
}

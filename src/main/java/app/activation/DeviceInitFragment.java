package app.activation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.a_2;
import androidx.fragment.app.c_2;
import androidx.fragment.app.e_2;
import androidx.fragment.app.f_2;
import androidx.fragment.app.l_2;

import de.oblelix.android.R;
import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import device.DeviceRegistrationTask;
import deviceinit.DeviceInitErrorEvent;
import deviceinit.KeyExchangeStartedEvent;
import app.dialog.MessageDialogFragment;
import errors.TanErrorCode;
import eventbus.EventBus;
import eventbus.Subscribe;
import navigation.FragmentNavigator;
import pin.PinAvailableEvent;
import storage.DeviceStorage;
import util.LockTimestamps;

/**
 * Drives device registration: either shows PIN creation first and waits for the PIN event, or
 * starts registration at once.
 */
public abstract class DeviceInitFragment extends e_2 implements MessageDialogFragment.MessageCallback {

    public final String textViewKey = "TEXTVIEW_ID";
    public final String pinCreationKey = "WITH_PIN_CREATION";
    public TextView progressText;
    public ProgressBar progressBar;

    public boolean withPinCreation;

    public DeviceInitFragment(boolean withPinCreation) {
        this.withPinCreation = withPinCreation;
        // Runs in the constructor so the flag holds before any lifecycle callback.
        c0();
    }

    @Override
    public final void A(Context context) {
        super.A(context);
        Activity activity = m();
        LockTimestamps.setTitle(activity, u().getString(R.string.device_init));
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        Activity activity = m();
        l_2 fm = this.r;
        if (fm != null) {
            a_2 transaction = new a_2(fm);
            transaction.c(this);
            transaction.g();
        }
        // Set activation title
        Activity activity1 = m();
        LockTimestamps.setTitle(activity1, u().getString(R.string.device_init));
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.progress_layout, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        progressText.setText(w(R.string.key_generation));
        return view;
    }

    @Override
    public final void P(View view, Bundle savedInstanceState) {
        l_2 fm = this.r;
        if (fm != null) {
            a_2 transaction = new a_2(fm);
            transaction.c(this);
            transaction.g();
        }

        if (savedInstanceState != null) {
            String text = savedInstanceState.getString(textViewKey);
            progressText.setText(text);
            // On restore the saved flag wins over the constructor value and no new task or PIN
            // screen is started, so a rotation does not register twice.
            withPinCreation = savedInstanceState.getBoolean(pinCreationKey);
        } else {
            if (withPinCreation) {
                // Create PIN fragment
                l_2 fragmentManager = this.r;
                FragmentNavigator.showFragment(R.id.fragment_container, fragmentManager,
                        FragmentNavigator.FragmentType.PIN_CREATE);
            } else {
                Bundle args = this.f;
                // No PIN creation, go directly to key generation
                DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
                // Arguments must carry "QR-DATA"; without arguments this throws.
                String qrCode = args.getString("QR-DATA");
                f_2 activity = m();
                // A null PIN marks registration without a PIN.
                final DeviceRegistrationTask task = new DeviceRegistrationTask(activity, deviceManager.listener, qrCode, null);
                task.execute(new DeviceStorage[]{deviceManager.storage});
            }
        }
    }

    @Override
    public final void I() {
        E = true;
    }

    @Override
    public final void N() {
        E = true;
        EventBus.b().j(this);
    }

    @Override
    public final void O() {
        E = true;
        EventBus.b().l(this);
    }

    @Override
    public final void M(Bundle outState) {
        String text = progressText.getText().toString();
        outState.putString(textViewKey, text);
        outState.putBoolean(pinCreationKey, withPinCreation);
    }

    @Override
    public final void onCancel() {
        Activity activity = m();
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
        c_2 dialog = MessageDialogFragment.newInstance(
                w(R.string.keystore_generation_error_title),
                errorCode.name(),
                "OK");
        l_2 fm = this.r;
        if (fm != null) {
            // An empty tag means repeated errors add separate dialogs.
            dialog.g0(fm, "");
        }
    }

    @Subscribe
    public void onKeyExchangeStarted(KeyExchangeStartedEvent event) {
        progressText.setText(w(R.string.key_exchange));
    }

    @Subscribe
    public void onPINAvailable(PinAvailableEvent event) {
        // Ignored in the no-PIN mode, so a stray PIN event cannot start a second registration.
        if (withPinCreation) {
            l_2 fm = this.r;
            if (fm != null) {
                FragmentNavigator.removeFragment(fm, FragmentNavigator.FragmentType.PIN_CREATE);
            }
            Bundle args = this.f;
            DeviceManager deviceManager = DeviceManagerFactory.createDeviceManager();
            String qrCode = args.getString("QR-DATA");
            f_2 activity = m();
            char[] pin = event.pin;
            final DeviceRegistrationTask task = new DeviceRegistrationTask(activity, deviceManager.listener, qrCode, pin);
            task.execute(new DeviceStorage[]{deviceManager.storage});
        }
    }

    @Subscribe
    public void onDeviceInitError(DeviceInitErrorEvent event) {
        progressText.setText("");
        progressBar.setVisibility(View.INVISIBLE);
    }
}

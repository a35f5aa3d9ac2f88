/*
 * Runs the device-activation screen. It shows four short codes taken from a SHA-256 hash of the
 * stored RSA public key's modulus, plus a continue button and a progress bar. While autoActivate
 * is true, an ActivationTask is created in onCreateView and onResume and cancelled in onPause,
 * onStop and onDestroy. The fragment listens on the default EventBus from onCreate to onDestroy.
 * Each EventCipherStampMode1Response either drops the screen into manual mode (with an error
 * dialog when the response carries a status), posts AppDeletedEvent or StatusActivated for
 * matching device states, or restarts the task.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.widgets.TextViewLight;
import de.oblelix.android.ptancore.widgets.TextViewSemiBold;
import de.oblelix.android.ptancore.widgets.TextViewSemiBoldSpacing;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import appevents.AppDeletedEvent;
import app.status.StatusActivated;
import app.util.VersionCheck;
import util.LockTimestamps;
import app.config.PassConfig;
import app.activation2.DeviceManagerFactory;
import app.dialog.InfoDialogFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import keys.KeyAccessException;
import app.security.KeyStorage;
import app.cipherstamp.EventCipherStampMode1Response;
import app.stamp.TanResponse;
import tasks.ActivationTask;

public final class ActivationFragment extends Fragment {
    /**
     * Public so ContinueClickListener can toggle these views directly; the button is visible only
     * in manual mode, when autoActivate is false.
     */
    public Button continueButton;
    public View progressBar;
    /**
     * Holds the current task; every place that assigns a new one calls cancel on the old one
     * first, so only the latest keeps running.
     */
    public ActivationTask activationTask;
    /**
     * True means activation starts without a tap. It becomes false after an error response or a
     * response arriving with no activity, and it survives recreation under the AUTO_ACTIVATION
     * key.
     */
    public boolean autoActivate = true;

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Registered here and unregistered in onDestroy, so responses still reach the fragment
        // while it is paused or stopped.
        EventBus.getDefault().register(this);
        LockTimestamps.setTitle(getActivity(), getString(R.string.device_activation));
        if (getFragmentManager() != null) {
            // Marks this fragment as primary navigation, so its child fragment manager is
            // consulted first on back-stack pops; commitAllowingStateLoss lets the commit run even
            // after state was saved.
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
        // Restores the mode written by onSaveInstanceState; on a fresh start the field keeps its
        // default of true.
        if (savedState != null) autoActivate = savedState.getBoolean("AUTO_ACTIVATION");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.activationcode_layout, container, false);
        // Title
        TextViewSemiBoldSpacing headline = view.findViewById(R.id.activation_code_headline);
        headline.setText(R.string.activation_code_title);
        headline.setSpacing(1.5F);

        // activation codes
        TextView codeView1 = (TextViewSemiBold) view.findViewById(R.id.activation_code_1);
        TextView codeView2 = (TextViewSemiBold) view.findViewById(R.id.activation_code_2);
        TextView codeView3 = (TextViewSemiBold) view.findViewById(R.id.activation_code_3);
        TextView codeView4 = (TextViewSemiBold) view.findViewById(R.id.activation_code_4);

        // This flag in device.config is set to true by onActivationResponseEvent when the device
        // state matches 3; once set, the explanatory text switches to the same-device wording.
        if (getContext().getSharedPreferences("device.config", Context.MODE_PRIVATE).getBoolean("flatex.on.same.device", false)) {
            TextViewLight codeView = view.findViewById(R.id.activation_code_text);
            codeView.setText(R.string.same_device_activation_code_text);
        }

        try {
            KeyStorage keyHelper = DeviceManagerFactory.createDeviceManager().storage;
            PublicKey publicKey = keyHelper.getPublicKey(PassConfig.getKeyAlias(getContext()));
            // BigInteger.toByteArray gives the big-endian two's-complement form, so a modulus with
            // its top bit set carries a leading zero byte, and that byte is part of the hashed
            // input.
            byte[] modulusBytes =
                    KeyFactory.getInstance("RSA").getKeySpec(publicKey,
                            RSAPublicKeySpec.class).getModulus().toByteArray();
            String modulusHash = LockTimestamps.toHex(MessageDigest.getInstance("SHA-256").digest(modulusBytes));
            // Splits the first eight hex characters into four pairs, e.g. a hash string starting
            // "a1b2c3d4" shows "a1", "b2", "c3", "d4".
            codeView1.setText(modulusHash.substring(0, 2));
            codeView2.setText(modulusHash.substring(2, 4));
            codeView3.setText(modulusHash.substring(4, 6));
            codeView4.setText(modulusHash.substring(6, 8));
        } catch (KeyAccessException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            // On any of these exceptions the four code views keep the text they were inflated
            // with.
            e.getMessage();
        }

        // Buttons
        progressBar = view.findViewById(R.id.progress_bar_activation);
        continueButton = view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new ContinueClickListener(this));

        if(autoActivate) {
            continueButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);

        // Cancels any earlier task before making a new one; onResume then replaces this task again
        // on first display.
        if(autoActivate) {
            cancelActivation();
            activationTask = new ActivationTask(getActivity());
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("AUTO_ACTIVATION", autoActivate);
    }

    @Override
    public final void onStop() {
        cancelActivation();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelActivation();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onPause() {
        // Pausing stops the task; onResume starts a fresh one only while autoActivate is still
        // true.
        cancelActivation();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LockTimestamps.setTitle(getActivity(), getString(R.string.device_activation));
        if(autoActivate) {
            cancelActivation();
            activationTask = new ActivationTask(getActivity());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    public final void cancelActivation() {
        // No task exists before the first start, for example when the fragment was restored in
        // manual mode.
        if(activationTask != null) {
            activationTask.task.cancel(true);
        }
    }

    @Subscribe
    public void onActivationResponseEvent(EventCipherStampMode1Response activationResponseEvent) {
        final FragmentActivity activity = getActivity();
        // Without an activity no dialog can be shown, so the screen simply falls back to manual
        // mode.
        if(activity == null) {

            cancelActivation();
            continueButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            autoActivate = false;
            return;
        }
        final TanResponse tanResponse = activationResponseEvent.response;

        // A non-null status marks a failed request; e.g. a response message "timeout" yields the
        // error text, a blank line, then "Error: timeout" in the dialog.
        if (tanResponse.status != null) {
            // Error during tan request
            cancelActivation();
            continueButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            String message = activity.getString(R.string.device_on_error_message);
            message += "\n\nError: " + tanResponse.message;
            final InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstance
                    (activity.getString(R.string.attention), message, activity.getString(R.string.ok_button));
            infoDialogFragment.show(activity.getSupportFragmentManager(), "INFO-DIALOG");
            // Clearing the flag keeps onResume from restarting activation behind the dialog; the
            // continue button is the way back.
            autoActivate = false;
        } else {
            int deviceState = tanResponse.deviceState;
            // Device state matching 4 posts AppDeletedEvent, which this fragment also receives in
            // onAppDeleted; matching 3 stores the same-device flag and posts StatusActivated.
            if (VersionCheck.matches(4, deviceState)) {
                EventBus.getDefault().post(new AppDeletedEvent());
            } else if (VersionCheck.matches(3, deviceState)) {
                SharedPreferences sharedPref = getContext().getSharedPreferences("device.config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("flatex.on.same.device", true);
                editor.apply();

                EventBus.getDefault().post(new StatusActivated());
            } else {
                // For any other state the task is replaced with a fresh one, so activation
                // continues until an error or one of the matched states arrives.
                activationTask.task.cancel(true);
                activationTask = new ActivationTask(activity);
            }
        }
    }

    @Subscribe
    public void onAppDeleted(AppDeletedEvent event) {
        // Stops activation and returns the screen to manual layout but leaves autoActivate
        // unchanged, so a later onResume restarts if it is still true.
        cancelActivation();
        progressBar.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
    }
}

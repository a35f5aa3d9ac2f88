/*
 * On a preference click, records a demo flag in private preferences and posts a QrCodeEvent with a
 * fixed activation text on the default EventBus. It then leaves the settings screen through back
 * navigation.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import org.greenrobot.eventbus.EventBus;

import app.setup.QrCodeEvent;

/**
 * enable demo mode
 */
public final class DemoModeClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public DemoModeClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Fragment fragment = settingsFragment;
        final Context context = fragment.getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("device.config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("demo_mode", true);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        // Two newline-separated key = value lines, passed unchanged to QrCodeEvent.
        final String activationCode = "userToken = YOUR_USER_TOKEN\n" +
                "serviceUrl = https://demo.service.example:10443/demo-service";
        EventBus.getDefault().post(new QrCodeEvent(activationCode));
        fragment.getActivity().onBackPressed();
        return true;
    }
}

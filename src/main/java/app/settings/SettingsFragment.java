/*
 * Builds the settings screen in code, adding entries in display order. The order is a QR library
 * choice and a demo-mode entry for unregistered devices only, with licence info and two
 * locale-dependent link entries between them. Each clickable entry gets its own listener object
 * holding this fragment, and the link listeners call back into openLocalizedUrl to start a view
 * intent. The library choice is stored under the key qr_code_libs, and its second option is
 * withheld when Google Play services is not available.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import de.oblelix.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activation2.DeviceManagerFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The preference screen is built in code rather than from XML, and it is rebuilt each time onCreatePreferences
 * runs.
 */
public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A context built from the given configuration makes getString return the URL for that locale.
     * Throws IllegalStateException when the fragment is not attached.
     */
    public static void openLocalizedUrl(final SettingsFragment fragment, final Context context, final Configuration configuration, final int urlId) {
        // The localized context only resolves urlId, so the app's own configuration stays
        // unchanged, and the intent is started through the fragment.
        final Context localizedContext = context.createConfigurationContext(configuration);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(localizedContext.getString(urlId)));
        fragment.startActivity(intent);

    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final FragmentActivity activity = getActivity();
        // Without an activity no screen is built, and any earlier preference screen stays in
        // place.
        if (activity != null) {
            final PreferenceManager manager = getPreferenceManager();
            final PreferenceScreen screen = manager.createPreferenceScreen(activity);

            // Registration is checked here and again before the demo entry, each time with a newly
            // created device manager.
            if (DeviceManagerFactory.createDeviceManager().isNotRegistered(getContext())) {

                // The value and name lists are mutable copies that must stay parallel, since the
                // same index is removed from both.
                List<CharSequence> libsValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.preferences_qrlibs_values)));
                List<CharSequence> libsNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.preferences_qrlibs)));
                final boolean playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
                // the second library entry is only offered when the check succeeds
                if(!playServicesAvailable) {
                    // Removing index 1 needs at least two entries in each array; any third option
                    // then moves into position 1.
                    libsValues.remove(1);
                    libsNames.remove(1);
                }

                // With a null attribute set, every property comes from the setters below.
                final ListPreference qrLibraryPreference = new ListPreference(screen.getContext(), null);
                qrLibraryPreference.setEntries(R.array.preferences_qrlibs);
                qrLibraryPreference.setEntryValues(R.array.preferences_qrlibs_values);
                // The first remaining value is the default, used when qr_code_libs has no stored
                // value yet.
                qrLibraryPreference.setDefaultValue(libsValues.get(0));
                qrLibraryPreference.setTitle(getString(R.string.qr_scann_settings_title));
                qrLibraryPreference.setSummary(getString(R.string.qr_scann_settings_summary));
                qrLibraryPreference.setKey("qr_code_libs");
                // These calls replace the entries and values set from the full resource arrays
                // above, so the filtered lists are what the dialog shows.
                qrLibraryPreference.setEntryValues(libsValues.toArray(new CharSequence[0]));
                qrLibraryPreference.setEntries(libsNames.toArray(new CharSequence[0]));
                screen.addPreference(qrLibraryPreference);
            }

            // Entries appear in the order they are added to the screen.
            final Preference licenseInfoPreference = new Preference(screen.getContext(), null);
            licenseInfoPreference.setTitle(getString(R.string.license_info_activity_title));
            licenseInfoPreference.setSummary(getString(R.string.license_info_activity_summary));
            licenseInfoPreference.setOnPreferenceClickListener(new LicenseInfoClickListener(this));
            screen.addPreference(licenseInfoPreference);

            final Preference imprintPreference = new Preference(screen.getContext(), null);
            imprintPreference.setTitle(getString(R.string.imprint_text));
            imprintPreference.setOnPreferenceClickListener(new ImprintClickListener(this));
            screen.addPreference(imprintPreference);

            final Preference dataProtectionPreference = new Preference(screen.getContext(), null);
            dataProtectionPreference.setTitle(getString(R.string.dataprotection_text));
            dataProtectionPreference.setOnPreferenceClickListener(new DataProtectionClickListener(this));
            screen.addPreference(dataProtectionPreference);

            if (DeviceManagerFactory.createDeviceManager().isNotRegistered(getContext())) {

                final Preference demoModePreference = new Preference(screen.getContext(), null);
                demoModePreference.setTitle(getResources().getString(R.string.demo_mode_title));
                demoModePreference.setSummary(getResources().getString(R.string.demo_mode_summary));
                demoModePreference.setOnPreferenceClickListener(new DemoModeClickListener(this));
                screen.addPreference(demoModePreference);
            }

            // The new screen replaces any earlier one, so rebuilding on each call does not
            // duplicate entries.
            setPreferenceScreen(screen);
        }
    }

    @Override
    public final void onDisplayPreferenceDialog(Preference preference) {
        // Only delegates to the default dialog handling.
        super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}

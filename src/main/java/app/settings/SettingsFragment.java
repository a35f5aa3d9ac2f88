package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.j_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import de.oblelix.flatex.ptan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activation2.DeviceManagerFactory;
import licensing.LicenseChecker;

/**
 * The preference screen is built in code rather than from XML, and it is rebuilt each time e0
 * runs.
 */
public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A context built from the given configuration makes getString return the URL for that locale.
     * Throws IllegalStateException when s is null.
     */
    public static void openLocalizedUrl(final SettingsFragment fragment, final Context context, final Configuration configuration, final int urlId) {
        final Context localizedContext = context.createConfigurationContext(configuration);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(localizedContext.getString(urlId)));
        final j_2 fragmentManager = fragment.s;
        if (fragmentManager == null) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
        fragmentManager.D(fragment, intent, -1);

    }

    @Override
    public final void e0() {
        final FragmentActivity activity = m();
        if (activity != null) {
            final PreferenceManager manager = V;
            final PreferenceScreen screen = new PreferenceScreen(activity, null);
            screen.w(manager);

            // A new device manager is created for each activation check; the demo entry below
            // repeats the same check.
            if (DeviceManagerFactory.createDeviceManager().isActivated(u())) {

                List<CharSequence> libsValues = new ArrayList<>(Arrays.asList(v().getStringArray(R.array.preferences_qrlibs_values)));
                List<CharSequence> libsNames = new ArrayList<>(Arrays.asList(v().getStringArray(R.array.preferences_qrlibs)));
                // Only a check result of 0 counts as accepted.
                final boolean licenseIsAccepted = LicenseChecker.INSTANCE.check(u()) == 0;
                // the second library entry is only offered when the check succeeds
                if(!licenseIsAccepted) {
                    // Both lists are trimmed at the same index so value i still pairs with name i;
                    // this requires at least two entries in each array.
                    libsValues.remove(1);
                    libsNames.remove(1);
                }

                final ListPreference customPreference = new ListPreference(screen.b, null);
                // Both arrays are overwritten below with the possibly trimmed lists.
                customPreference.Q = customPreference.b.getResources().getTextArray(R.array.preferences_qrlibs);
                customPreference.R_2 = customPreference.b.getResources().getTextArray(R.array.preferences_qrlibs_values);
                // The first remaining value is used here, so it must exist even after trimming.
                customPreference.t = libsValues.get(0);
                customPreference.L(w(R.string.qr_scann_settings_title));
                customPreference.K(w(R.string.qr_scann_settings_summary));
                customPreference.J();
                // This must follow the assignments above or the untrimmed arrays would remain.
                customPreference.R_2 = libsValues.toArray(new CharSequence[0]);
                customPreference.Q = libsNames.toArray(new CharSequence[0]);
                screen.O(customPreference);
            }

            final Preference licenseInfoPreference = new Preference(screen.b, null);
            licenseInfoPreference.L(w(R.string.license_info_activity_title));
            licenseInfoPreference.K(w(R.string.license_info_activity_summary));
            licenseInfoPreference.f = new LicenseInfoClickListener(this);
            screen.O(licenseInfoPreference);

            final Preference imprintPreference = new Preference(screen.b, null);
            imprintPreference.L(w(R.string.imprint_text));
            imprintPreference.f = new ImprintClickListener(this);
            screen.O(imprintPreference);

            final Preference dataProtectionPreference = new Preference(screen.b, null);
            dataProtectionPreference.L(w(R.string.dataprotection_text));
            dataProtectionPreference.f = new DataProtectionClickListener(this);
            screen.O(dataProtectionPreference);

            if (DeviceManagerFactory.createDeviceManager().isActivated(u())) {

                final Preference demoModePreference = new Preference(screen.b, null);
                demoModePreference.L(v().getString(R.string.demo_mode_title));
                demoModePreference.K(v().getString(R.string.demo_mode_summary));
                demoModePreference.f = new DemoModeClickListener(this);
                screen.O(demoModePreference);
            }

            // The screen is installed only after every preference is added; with no activity,
            // nothing is built.
            f0(screen);
        }
    }

    @Override
    public final void i(Preference preference) {
        super.i(preference);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}

/*
 * Builds a preference screen in code and hands it to f0. The screen holds an optional QR library
 * list, a license-info entry, and imprint and data-protection entries that open their URLs with a
 * VIEW intent. The fragment registers itself with registerOnSharedPreferenceChangeListener in L
 * and unregisters in I, but onSharedPreferenceChanged is empty.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.activation2.DeviceManagerFactory;

import security.SecurityUtils;

import de.oblelix.android.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class SettingsFragment extends androidx.preference.d_2 implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void A(Context context) {
        super.A(context);
    }

    @Override
    public final void B(Bundle bundle) {
        super.B(bundle);
    }

    @Override
    public final void L() {
        E = true;
        Preference preference = this.V.e;
        if (preference != null) {
            androidx.preference.f_2 manager = preference.c;
            (manager != null ? manager.b() : null).registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void I() {
        E = true;
        Preference preference = this.V.e;
        if (preference != null) {
            androidx.preference.f_2 manager = preference.c;
            (manager != null ? manager.b() : null).unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void e0() {
        ArrayList entries;
        Context context;
        // The whole screen is built only when m() returns non-null.
        androidx.fragment.app.f_2 activity = m();
        if (activity != null) {
            androidx.preference.f_2 manager = this.V;
            manager.getClass();
            PreferenceScreen preferenceScreen = new PreferenceScreen(activity, null);
            preferenceScreen.w(manager);
            // The QR library list is added only when the device manager reports itself available.
            boolean isAvailable = DeviceManagerFactory.createDeviceManager().isAvailable(u());
            Context screenContext = preferenceScreen.b;
            if (isAvailable) {
                // Copied into ArrayLists because the lists from Arrays.asList have a fixed size,
                // and remove on them would throw UnsupportedOperationException.
                ArrayList values = new ArrayList(Arrays.asList(v().getStringArray(R.array.preferences_qrlibs_values)));
                entries = new ArrayList(Arrays.asList(v().getStringArray(R.array.preferences_qrlibs)));
                final boolean supported = SecurityUtils.INSTANCE.getState(u()) == 0;
                // The second QR library option is only offered when the check reports 0.
                if (!supported) {
                    // Removing index 1 from both lists keeps each value aligned with its entry;
                    // for example, three options become two, with the former third option now at
                    // index 1.
                    values.remove(1);
                    entries.remove(1);
                }
                ListPreference listPreference = new ListPreference(screenContext, null);
                Context listContext = listPreference.b;
                listPreference.Q = listContext.getResources().getTextArray(R.array.preferences_qrlibs);
                listPreference.R_2 = listContext.getResources().getTextArray(R.array.preferences_qrlibs_values);
                // The first remaining value is assigned here, so it is the first resource value in
                // every case.
                listPreference.t = values.get(0);
                listPreference.L(w(R.string.qr_scann_settings_title));
                listPreference.K(w(R.string.qr_scann_settings_summary));
                listPreference.J();
                // The filtered arrays replace the full resource arrays assigned just after
                // construction, so only the allowed options are listed.
                CharSequence[] valueArray = (CharSequence[]) values.toArray(new CharSequence[0]);
                listPreference.R_2 = valueArray;
                CharSequence[] entryArray = (CharSequence[]) entries.toArray(new CharSequence[0]);
                listPreference.Q = entryArray;
                preferenceScreen.O(listPreference);
            }
            // Each entry below is built with the screen's context.
            context = screenContext;
            Preference preference = new Preference(context, null);
            preference.L(w(R.string.license_info_activity_title));
            preference.K(w(R.string.license_info_activity_summary));
            // Click handling goes to a LicenseInfoPreferenceListener built with this fragment.
            preference.f = new LicenseInfoPreferenceListener(this);
            preferenceScreen.O(preference);

            // The imprint entry is left out entirely when its URL resource is empty.
            if (w(R.string.imprint_url).length() > 0) {
                Preference preference2 = new Preference(context, null);
                preference2.L(w(R.string.imprint_text));
                // The URL is parsed into the intent data, and the intent is assigned to the
                // preference's m field.
                preference2.m = new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse(w(R.string.imprint_url)));
                preferenceScreen.O(preference2);
            }

            // The same rule applies as for the imprint: no entry is added when the data-protection
            // URL is empty.
            if (w(R.string.dataprotection_url).length() > 0) {
                Preference preference3 = new Preference(context, null);
                preference3.L(w(R.string.dataprotection_text));
                preference3.m = new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse(w(R.string.dataprotection_url)));
                preferenceScreen.O(preference3);
            }

            f0(preferenceScreen);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}

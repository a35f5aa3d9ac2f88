/*
 * Handles a preference click by showing a list dialog and opening a locale-specific URL for the
 * entry chosen. The list comes from a string array, and the chosen index picks the locale under
 * which SettingsFragment.openLocalizedUrl resolves the URL resource. Cancel closes the dialog
 * without opening anything.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import de.oblelix.android.R;

import java.util.Locale;

public final class DataProtectionClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public DataProtectionClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Fragment fragment = settingsFragment;
        String[] countries = fragment.getResources().getStringArray(R.array.settings_contract_values);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(fragment.getString(R.string.dataprotection_text));
        builder.setItems(countries, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The item callback can run when the fragment has no context, and then nothing is
                // opened.
                final Context context = settingsFragment.getContext();
                if (context == null) {
                    return;
                }
                Configuration configuration = context.getResources().getConfiguration();
                // The configuration is copied so setLocale changes only the copy, leaving the one
                // held by the app's resources untouched.
                configuration = new Configuration(configuration);
                // Index 0 maps to Locale.GERMANY, and every other index, whatever the array
                // length, maps to Dutch.
                if (which == 0) {
                    configuration.setLocale(Locale.GERMANY);
                    SettingsFragment.openLocalizedUrl(settingsFragment, context, configuration, R.string.dataprotection_url);
                } else {
                    configuration.setLocale(new Locale("nl"));
                    SettingsFragment.openLocalizedUrl(settingsFragment, context, configuration, R.string.dataprotection_url);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.show();

        // Returning false reports that this listener did not consume the click.
        return false;
    }
}

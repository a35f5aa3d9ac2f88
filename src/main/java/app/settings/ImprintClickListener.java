/*
 * Handles a preference click by offering the entries of a string array in a dialog, then opening
 * the URL resource resolved for the locale tied to the chosen entry. The resolution and the view
 * intent go through SettingsFragment.openLocalizedUrl, and cancelling opens nothing.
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

public final class ImprintClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public ImprintClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Fragment fragment = settingsFragment;
        String[] countries = fragment.getResources().getStringArray(R.array.settings_contract_values);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(fragment.getString(R.string.imprint_text));
        builder.setItems(countries, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // With no attached context the selection is ignored.
                final Context context = settingsFragment.getContext();
                if (context == null) {
                    return;
                }
                Configuration configuration = context.getResources().getConfiguration();
                // Copying keeps setLocale from altering the resources' shared configuration
                // object.
                configuration = new Configuration(configuration);
                // Index 0 selects Locale.GERMANY, and any other index selects Dutch.
                if (which == 0) {
                    configuration.setLocale(Locale.GERMANY);
                    SettingsFragment.openLocalizedUrl(settingsFragment, context, configuration, R.string.imprint_url);
                } else {
                    configuration.setLocale(new Locale("nl"));
                    SettingsFragment.openLocalizedUrl(settingsFragment, context, configuration, R.string.imprint_url);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.show();

        // Returning false leaves the click reported as not consumed by this listener.
        return false;
    }
}

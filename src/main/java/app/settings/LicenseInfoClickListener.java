package app.settings;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import de.oblelix.flatex.ptan.R;

import licenses.LicenseInfoConfig;
import licenses.ReflectionUtils;

/**
 * used licenses
 */
public final class LicenseInfoClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment settingsFragment;

    public LicenseInfoClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Fragment fragment = settingsFragment;
        final Context context = fragment.u();
        // Without a context nothing is shown, but the click still counts as handled.
        if (context != null) {
            final LicenseInfoConfig config = new LicenseInfoConfig();
            config.title = fragment.w(R.string.license_info_activity_title);
            // The field list is built by reflection over every public field of that generated
            // string class.
            config.fields = ReflectionUtils.toFieldList(de.oblelix.android.R.string.class.getFields());
            config.showTitle = true;
            // These names form the library list passed to the license display.
            config.libraryNames = new String[]{"open_sans", "proxima_nova", "cctz", "darts_clone", "zbar", "zlib", "zxing"};
            config.showLinks = true;
            config.showVersions = true;
            config.layout = 3;
            config.show(context);
        }
        return true;
    }
}

/*
 * Opens the open-source license list when the settings preference is clicked. It fills a
 * LibsSettings with a title, the field names of R.string, a fixed list of library identifiers and
 * flags for licenses, versions and auto detection, then starts it from the fragment's context.
 */
package app.activation;

import androidx.preference.Preference;

import de.oblelix.android.R;

import libs.LibsSettings;
import libs.LibsUtil;

public final class LicenseInfoPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public LicenseInfoPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // show the open source license list
        LibsSettings settings = new LibsSettings();
        settings.activityTitle = fragment.getString(R.string.license_info_activity_title);
        settings.fields = LibsUtil.toStringArray(R.string.class.getFields());
        Boolean enabled = Boolean.TRUE;
        settings.showLicense = enabled;
        settings.libraries = new String[]{"open_sans", "proxima_nova", "cctz", "darts_clone", "zbar", "zlib", "zxing"};
        settings.showVersion = enabled;
        settings.autoDetect = enabled;
        // Passed through unchanged to LibsSettings.
        settings.sortMode = 3;
        settings.start(fragment.getContext());
        // Returning true reports the click as handled, so no further handling follows.
        return true;
    }

}

/*
 * Opens a library licence screen from a preference click, configured through a LibsBuilder.
 */
package app.settings;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import de.oblelix.android.R;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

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
        final Context context = fragment.getContext();
        // With no context nothing opens, yet the click is still reported as handled.
        if (context != null) {
            final LibsBuilder config = new LibsBuilder();
            config.activityTitle = fragment.getString(R.string.license_info_activity_title);
            // The fields of the app's string resource class are passed so library definitions held
            // as string resources can be found.
            config.fields = Libs.toStringArray(de.oblelix.android.R.string.class.getFields());
            config.showLicense = true;
            // These identifiers are listed explicitly, in addition to any libraries found through
            // autoDetect.
            config.internalLibraries = new String[]{"open_sans", "proxima_nova", "cctz", "darts_clone", "zbar", "zlib", "zxing"};
            config.showVersion = true;
            config.autoDetect = true;
            config.activityStyle = Libs.ActivityStyle.LIGHT_DARK_TOOLBAR;
            config.start(context);
        }
        return true;
    }
}

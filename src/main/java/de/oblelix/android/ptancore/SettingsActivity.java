/*
 * Shows the settings screen under an action bar whose up arrow closes the activity. The refresh
 * and settings menu entries are hidden while this screen is open.
 */
package de.oblelix.android.ptancore;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.navigation.FragmentNavigator;

import base.BaseActivity;

import de.oblelix.android.R;

public class SettingsActivity extends BaseActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        if (this.getSupportActionBar() != null) {
            // Both calls are needed for the arrow to appear; its taps arrive in
            // onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setTitle(this.getString(R.string.settings));
        }
        // Only on a fresh start; after recreation the fragment manager restores the settings
        // fragment itself, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentNavigator.showInContainer(R.id.pref_container, this.getSupportFragmentManager(), FragmentNavigator.Screen.SETTINGS);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the activity that started this one, such as PTANMainActivity
            // through its settings item.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu optionsMenu) {
        // findItem returns null when the current menu lacks an entry, hence the checks; returning
        // true keeps the menu displayed.
        MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);
        MenuItem settingsItem = optionsMenu.findItem(R.id.action_settings);
        if (refreshItem != null) {
            refreshItem.setVisible(false);
        }
        if (settingsItem != null) {
            settingsItem.setVisible(false);
        }
        return true;
    }
}

/*
 * Narrows the main activity for phones. It locks phones to portrait and closes the activity after
 * the default back handling. The refresh menu action goes to a screen chosen by the type of
 * fragment currently in the container.
 */
package de.oblelix.android.ptancore;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.activation.ActivationFragment;
import app.activation.TanFragment;
import app.navigation.FragmentNavigator;

import de.oblelix.android.R;

public class PTANActivity extends PTANMainActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isTablet resource is parsed with Boolean.valueOf, so any text other than "true" (in
        // any case) counts as a phone and gets portrait.
        String tabletText = getResources().getString(R.string.isTablet);
        Boolean isTablet = Boolean.valueOf(tabletText);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, so the activity closes even when back only
        // popped a fragment.
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

   @Override
   public final boolean onOptionsItemSelected(final MenuItem item) {
       if (item.getItemId() == R.id.action_refresh) {
           final Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
           // An empty container is treated like the activation screen. Any other fragment type
           // matches neither branch, yet the refresh still counts as handled.
           if (currentFragment instanceof ActivationFragment || currentFragment == null) {
               FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
           } else if (currentFragment instanceof TanFragment) {
               FragmentNavigator.navigate(this.getSupportFragmentManager(), FragmentNavigator.Screen.GET_TAN, null);
           }
           return true;
       }
       return super.onOptionsItemSelected(item);
   }
}

/*
 * Replaces the refresh menu item's action view with an image that spins without end, showing that
 * a refresh is in progress.
 */
package app.activation2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import de.oblelix.android.R;

import java.io.Serializable;

/**
 * Zeigt am Menüeintrag zum Aktualisieren eine sich drehende Animation an
 */
public final class RefreshMenuHelper implements Serializable {

    public static final int DEFAULT_FLAG;

    static {

        DEFAULT_FLAG = 0;
    }

    /**
     * @param context   Context zum auslesen des Servicedienstes
     * @param menu      Menü mit dem Eintrag zum Aktualisieren
     */
    public static void showRefreshAnimation(Context context, Menu menu) {

        // A null menu or a missing inflater service leaves the menu untouched.
        if(menu != null) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(inflater == null) {

                return;
            }

            int resource   = R.layout.iv_refresh;
            ImageView view = (ImageView)inflater.inflate(resource, null);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_refresh);
            // INFINITE repeat keeps the rotation running until the item's action view is replaced.
            anim.setRepeatCount(Animation.INFINITE);
            view.startAnimation(anim);
            int id   = R.id.action_refresh;
            // The menu must contain action_refresh; otherwise findItem returns null and
            // setActionView throws.
            MenuItem  menuItem = menu.findItem(id);
            menuItem.setActionView(view);
        }
    }
}

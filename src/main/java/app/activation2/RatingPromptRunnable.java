/*
 * Schedules a check 20 seconds after run is called, then shows the rating dialog if the default
 * preferences say the app is not yet rated and at least 20 relevant events were counted. The
 * activity serves as both the dialog's host and its callback.
 */
package app.activation2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import app.dialog.RateAppDialogFragment;
import de.oblelix.android.ptancore.PTANMainActivity;

/**
 * Zeigt nach 20 Sekunden den Bewertungsdialog, wenn die App noch nicht bewertet wurde
 * und genügend relevante Ereignisse gezählt sind
 */
public final class RatingPromptRunnable implements Runnable {

    public final PTANMainActivity activity;

    public RatingPromptRunnable(PTANMainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        // new Handler() binds to the calling thread's Looper, so run must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {

                PTANMainActivity activity = RatingPromptRunnable.this.activity;
                Context applicationContext = activity.getApplicationContext();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                // A count of 19 means no prompt, while 20 or more allows one; missing values count
                // as not rated and zero.
                boolean shouldPrompt = !preferences.getBoolean("app_already_rated", false)
                                       && 20 <= preferences.getInt("rating_relevant_event_count", 0);

                if(shouldPrompt) {

                    // Bewertungsdialog anzeigen
                    RateAppDialogFragment dialog = new RateAppDialogFragment();
                    dialog.callback = activity;

                    // The dialog is not shown on a finishing or destroyed activity, and any
                    // exception from show is swallowed, so in both cases the prompt is simply
                    // lost.
                    if(!activity.isFinishing() && !activity.isDestroyed()) {
                        // Nur anzeigen, solange die Activity noch aktiv ist
                        try {

                            String tag              = "RateAppDialog";
                            dialog.show(activity.getSupportFragmentManager(), tag);
                            return;

                        } catch(Exception ex) {

                            ex.getMessage();
                        }
                    }
                }
            }
        }, 20000L);
    }
}

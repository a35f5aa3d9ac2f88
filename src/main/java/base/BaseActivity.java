package base;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's activities: an AppCompat activity with an action bar. */
public abstract class BaseActivity extends AppCompatActivity {
}

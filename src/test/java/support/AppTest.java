package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import app.activation.ActivationScreen;
import de.oblelix.android.R;
import host.AndroidKeyStoreProvider;
import host.HostSetup;
import util.LockTimestamps;

/** What each app test starts from: a fresh device with its host setup, and an empty event bus. */
public abstract class AppTest {

    @Before
    public void freshDevice() throws Exception {
        HostSetup.install();
        AndroidKeyStoreProvider.reset();
        // the bus outlives a test's activities, which would go on receiving its events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static instance cleared, EventBus.getDefault() builds a new bus on its next
        // call.
        bus.set(null, null);
        // A static field, so a value from an earlier test would carry over.
        LockTimestamps.lastUnlockTime = 0;
    }

    /** Runs the main looper until the condition holds, while background tasks go on in their threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Thirty seconds at most, then the test fails naming what it waited for.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs what background threads have posted to the main thread so the condition can see
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A short sleep gives the background threads time without spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A fresh app's first screen: the app password "secret1", entered twice and sent on. */
    public static void createAppPassword(FragmentActivity app) {
        waitUntil("the create-password screen", () -> screen(app) instanceof ActivationScreen);
        ActivationScreen password = (ActivationScreen) screen(app);
        password.passwordInput.setText("secret1");
        password.passwordConfirmInput.setText("secret1");
        password.signupButton.performClick();
    }

    /** The fragment that the activity shows in its container. */
    public static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}

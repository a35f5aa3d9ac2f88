/*
 * Switches the activity's screens with fragment transactions. Each Screen maps to a fragment
 * class, which showInContainer instantiates by reflection and puts in place of the container's
 * content. That fragment is tagged with the screen's name, so prepare can find and remove it
 * later. The two password screens instead go over the current screen through showFragment, on the
 * back stack under the type's name, and removeFragment pops them by that name. All commits allow
 * state loss, so a change made after the activity saved its state may be lost if it is recreated.
 */
package app.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.EnumMap;
import java.util.Map;

import app.activation.ActivationFragment;
import app.activation.ActivationScreen;
import app.activation.DeviceInitNoPinFragment;
import app.activation.EmptyFragment;
import app.activation.KeyGenerationFragment;
import app.activation.PasswordCreateFragment;
import app.activation.PasswordRequestFragment;
import app.activation.PinRequestFragment;
import app.activation.ProgressFragment;
import app.activation.QrCodeFragment;
import app.activation.RepeatPassFragment;
import app.activation.TanFragment;
import app.activation.TanProgressFragment;
import app.settings.SettingsFragment;
import de.oblelix.android.R;

/**
 * Shows the fragment of each screen in the activity's fragment container, tagged with the
 * screen's name.
 */
public final class FragmentNavigator {

    public enum Screen { EMPTY, GET_DEVICE_STATE, GET_TAN, PTAN, QR_CODE, KEY_GENERATION, KEY_GENERATION_APP_PASS,
        ACTIVATION_CODE, APP_PASS_LOCAL_CREATE, APP_PASS_LOCAL_REQUEST, REPEAT, SETTINGS }

    public enum FragmentType { PIN_CREATE, PIN_REQUEST }

    /**
     * Every Screen value has an entry, so a lookup by screen never gives null.
     */
    public static final Map<Screen, Class<? extends Fragment>> screenClasses = new EnumMap<>(Screen.class);
    /**
     * Both FragmentType values have an entry.
     */
    private static final Map<FragmentType, Class<? extends Fragment>> typeClasses = new EnumMap<>(FragmentType.class);

    static {
        screenClasses.put(Screen.EMPTY, EmptyFragment.class);
        screenClasses.put(Screen.GET_DEVICE_STATE, ProgressFragment.class);
        screenClasses.put(Screen.GET_TAN, TanProgressFragment.class);
        screenClasses.put(Screen.PTAN, TanFragment.class);
        screenClasses.put(Screen.QR_CODE, QrCodeFragment.class);
        screenClasses.put(Screen.KEY_GENERATION, DeviceInitNoPinFragment.class);
        screenClasses.put(Screen.KEY_GENERATION_APP_PASS, KeyGenerationFragment.class);
        screenClasses.put(Screen.ACTIVATION_CODE, ActivationFragment.class);
        screenClasses.put(Screen.APP_PASS_LOCAL_CREATE, ActivationScreen.class);
        screenClasses.put(Screen.APP_PASS_LOCAL_REQUEST, PasswordRequestFragment.class);
        screenClasses.put(Screen.REPEAT, RepeatPassFragment.class);
        screenClasses.put(Screen.SETTINGS, SettingsFragment.class);
        typeClasses.put(FragmentType.PIN_CREATE, PasswordCreateFragment.class);
        typeClasses.put(FragmentType.PIN_REQUEST, PinRequestFragment.class);
    }

    private FragmentNavigator() {
    }

    public static void navigate(FragmentManager fm, Screen screen, Bundle args) {
        showInContainer(R.id.fragment_container, fm, screen, args);
    }

    public static void showInContainer(int id, FragmentManager fm, Screen screen) {
        showInContainer(id, fm, screen, null);
    }

    /**
     * A null manager makes this do nothing.
     */
    private static void showInContainer(int id, FragmentManager fm, Screen screen, Bundle args) {
        if (fm == null) {
            return;
        }
        Fragment fragment = create(screenClasses.get(screen));
        // Null args, as passed by the three-argument overload, leave the fragment without
        // arguments.
        fragment.setArguments(args);
        // Reordering lets screens replaced before they ran be skipped, so they don't run at all.
        fm.beginTransaction().setReorderingAllowed(true).replace(id, fragment, screen.name()).commitAllowingStateLoss();
    }

    /** Lays the fragment over the container, so that the one below keeps running. */
    public static void showFragment(int id, FragmentManager fm, FragmentType type) {
        // The back stack entry's name matches the tag, and removeFragment relies on that name to
        // pop this exact overlay.
        fm.beginTransaction().add(id, create(typeClasses.get(type)), type.name()).addToBackStack(type.name())
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fm, FragmentType type) {
        // The inclusive pop removes the named entry and any entries added above it; if no such
        // entry exists nothing is popped.
        fm.popBackStack(type.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Removes the screen that is being left. */
    public static void prepare(FragmentManager fm, Screen screen) {
        // Finds the fragment by the tag that showInContainer gave it; the removal is committed
        // asynchronously.
        Fragment fragment = fm.findFragmentByTag(screen.name());
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static Fragment create(Class<? extends Fragment> type) {
        try {
            // Each mapped fragment class needs an accessible no-argument constructor; reflection
            // failures surface as IllegalStateException.
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

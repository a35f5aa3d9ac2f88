// Stands in for what an Android device has and a JVM under Robolectric lacks: the "AndroidKeyStore" provider, and
// an HttpURLConnection that is OkHttp (as on Android, where PATCH works; the JVM's refuses it).
package host;

import java.net.URL;
import java.security.Provider;
import java.security.Security;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/** The host setup that the tests and the launcher share; call install() from inside the Robolectric sandbox. */
public final class HostSetup {

    /** Set once the JVM's URL handlers are OkHttp's; a system property, so it holds across Robolectric sandboxes. */
    static final String URL_FACTORY = "host.okhttp.url.factory";

    private HostSetup() {
    }

    /** Registers the AndroidKeyStore provider of this sandbox and makes http(s) URLs open through OkHttp; idempotent. */
    @SuppressWarnings("deprecation")
    public static synchronized void install() {
        Provider provider = Security.getProvider("AndroidKeyStore");
        if (provider == null || provider.getClass() != AndroidKeyStoreProvider.class) {
            // one left by another sandbox (another class loader) would not know this sandbox's KeyGenParameterSpec
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        if (System.getProperty(URL_FACTORY) == null) {
            try {
                URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            } catch (Error alreadySet) {
                // set by an earlier install whose mark was cleared: the JVM allows one factory only
            }
            System.setProperty(URL_FACTORY, "okhttp 3.12.13");
        }
    }
}

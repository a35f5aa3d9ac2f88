// Stands in for what an Android device has and a JVM under Robolectric lacks: the "AndroidKeyStore" provider, and
// an HttpURLConnection that is OkHttp (as on Android, where PATCH works; the JVM's refuses it). It also stands in for
// the demo service's certificate: the host name of DemoModeClickListener is this machine (the hosts file stubs/host/hosts,
// given to the JVM with -Djdk.net.hosts.file), and OkHttp trusts a self-signed certificate for it.
package host;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/** The host setup that the tests and the launcher share; call install() from inside the Robolectric sandbox. */
public final class HostSetup {

    /** Set once the JVM's URL handlers are OkHttp's; a system property, so it holds across Robolectric sandboxes. */
    static final String URL_FACTORY = "host.okhttp.url.factory";
    /** The demo service's host name (DemoModeClickListener), and the system property that holds its TLS context. */
    static final String DEMO_HOST = "demo.service.example", DEMO_TLS = "host.demo.tls";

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
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                SSLContext tls = demoTls(trust);
                URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient.Builder()
                        .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]).build()));
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            } catch (Error alreadySet) {
                // set by an earlier install whose mark was cleared: the JVM allows one factory only
            }
            System.setProperty(URL_FACTORY, "okhttp 3.12.13");
        }
    }

    /**
     * Makes the demo service's key and a self-signed certificate for DEMO_HOST, and a TLS context that presents it and
     * trusts only it; kept in the system properties, so the demo service of any sandbox finds it.
     */
    @SuppressWarnings("deprecation")
    static SSLContext demoTls(TrustManagerFactory trust) throws GeneralSecurityException, IOException {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(new X500Principal("CN=" + DEMO_HOST));
        certificate.setSubjectDN(new X500Principal("CN=" + DEMO_HOST));
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L * 3650));
        certificate.setPublicKey(pair.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        certificate.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, DEMO_HOST)));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry(DEMO_HOST, pair.getPrivate(), new char[0], new Certificate[] {certificate.generate(pair.getPrivate())});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        // Unlike Android, where OkHttp trusts the system's certificate authorities, every https
        // URL opened through this client trusts only this one certificate, so an https host other
        // than DEMO_HOST fails its handshake.
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        System.getProperties().put(DEMO_TLS, tls);
        return tls;
    }
}

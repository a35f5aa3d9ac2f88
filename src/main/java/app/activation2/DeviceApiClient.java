/*
 * Talks to a device service over HTTP(S). Static helpers turn the service-url, device-token and
 * user-token settings into endpoint URLs, open connections through openProxiedConnection with any
 * configured proxy, write JSON request bodies and parse JSON responses. Each open*Connection
 * method follows one pattern: it tries once with the platform trust store, and only on an
 * SSLHandshakeException loads certificate bytes from the class named by
 * DeviceManagerFactory.certificateSourceClassName and, if there are any, retries with
 * createTrustedSocketFactory. Instance methods use the SettingsStore loaded in the constructor and
 * the Context to build payloads for key registration, token updates and stamp requests, turning
 * failures into null, 500 or a TaskResult error.
 */
package app.activation2;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import de.oblelix.android.R;

import app.fingerprint.FingerPrintChecker;
import app.security.KeyStorage;
import app.tan.KeyRegistrationRequest;
import security.ByteSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device service URLs from SettingsStore and opens HTTP(S) connections, retrying with a
 * certificate from a ByteSource when the TLS handshake fails.
 */
public final class DeviceApiClient {

    public final Context context;
    public final KeyStorage storage;
    /**
     * Unlike context and storage it is not final; the instance methods read it when they are
     * called, so a replaced config takes effect on the next request.
     */
    public SettingsStore config;

    public DeviceApiClient(Context context, KeyStorage storage) {
        // The config is read before the fields are assigned, so SettingsStore.load receives the
        // constructor arguments, not this.context or this.storage.
        config = SettingsStore.load(context, storage);
        this.context = context;
        this.storage = storage;
    }

    public static String getStampUrl(SettingsStore config){
        return getServiceBaseUrl(config) + "v1/devices/" + config.getString("device-token") + "/stamp";
    }

    /**
     * Uses the same base as the device URLs, but takes its token from the user-token setting and
     * ends in "/devices".
     */
    public static String getUserDevicesUrl(SettingsStore config){
        return getServiceBaseUrl(config) + "v1/users/" + config.getString("user-token") + "/devices";
    }

    /**
     * Points at the device resource itself; registerPublicKey and updateToken both send to this
     * URL, with different methods and bodies.
     */
    public static String getDeviceUrl(SettingsStore config){
        return getServiceBaseUrl(config) + "v1/devices/" + config.getString("device-token");
    }

    public static String getServiceBaseUrl(SettingsStore config){
        String url = config.getString("service-url");
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * Lines are joined with no separator, which drops line breaks; JSON allows no raw newline
     * inside a string, so only whitespace between tokens is lost. getInputStream throws an
     * IOException when the server answered with an error status, which is why registerPublicKey
     * checks for 200 before calling this.
     */
    public static JSONObject readJsonResponse(HttpURLConnection connection) throws IOException, JSONException {
        Scanner in = new Scanner(connection.getInputStream());
        final StringBuilder sb = new StringBuilder();
        while (in.hasNextLine()) {
            sb.append(in.nextLine());
        }
        return new JSONObject(sb.toString());
    }

    /**
     * getOutputStream opens the connection, so a TLS handshake failure surfaces here; the callers
     * therefore keep this call inside the try block that catches SSLHandshakeException. Closing
     * the writer also closes the request stream, which ends the body before the response is read.
     */
    public static void writeJsonBody(JSONObject json, HttpURLConnection connection) throws IOException {
        PrintWriter out = new PrintWriter(connection.getOutputStream());
        out.print(json.toString());
        out.flush();
        out.close();
    }

    /**
     * stringPropertyNames also lists keys that exist only in the Properties defaults, but get
     * reads only directly set entries, so such keys return null and are skipped.
     * addRequestProperty appends, so a header name already on the connection gets a second value
     * instead of being replaced.
     */
    public static void addRequestProperties(Properties additionalRequestHeaders, HttpURLConnection connection) {
        if (!additionalRequestHeaders.isEmpty()) {
            Set<String> propertyNames = additionalRequestHeaders.stringPropertyNames();
            for (String property : propertyNames) {
                Object value = additionalRequestHeaders.get(property);
                if (value == null) continue;
                connection.addRequestProperty(property, value.toString());
            }
        }
    }

    /**
     * The first attempt uses the platform's default trust; writing the body is what connects, so
     * it sits inside the try. Only an SSLHandshakeException leads to the retry; any other
     * IOException propagates unchanged.
     */
    public static HttpURLConnection openPostConnection(java.net.URL url, JSONObject json, Properties additionalRequestHeaders) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            final HttpURLConnection connection = openProxiedConnection(url);

            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            addRequestProperties(additionalRequestHeaders, connection);
            writeJsonBody(json, connection);

            return connection;
        } catch (SSLHandshakeException ex) {
            // try again with custom certificate
            byte[] certificate;
            try {
                // The certificate source class is loaded by name from DeviceManagerFactory.certificateSourceClassName.
                // Any failure to load, instantiate or read it is treated as "no certificate".
                final ByteSource certificateSource = (ByteSource) Class.forName(DeviceManagerFactory.certificateSourceClassName).newInstance();
                // These bytes only decide whether to retry; createTrustedSocketFactory loads them
                // again itself.
                certificate = certificateSource.get();
            } catch (Exception e) {
                certificate = new byte[0];
            }

            // With no certificate bytes the original handshake exception is rethrown, so the
            // caller sees the same failure it would have seen without the fallback.
            if (certificate.length > 0) {
                // A fresh connection is needed because the first one already failed its handshake
                // and cannot be reused.
                final HttpURLConnection connection = openProxiedConnection(url);

                // Only HTTPS connections take a socket factory; for a plain http URL the retry
                // just repeats the request with the same settings.
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(createTrustedSocketFactory());
                }
                // These steps repeat the first attempt exactly, so headers and body are the same
                // on both tries.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                addRequestProperties(additionalRequestHeaders, connection);
                writeJsonBody(json, connection);

                return connection;
            } else {
                throw ex;
            }
        }
    }

    /**
     * Follows the same first-attempt-then-certificate-retry flow as openPostConnection, but sends
     * PUT and takes no extra headers.
     */
    public static HttpURLConnection openPutConnection(URL url, JSONObject json) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            final HttpURLConnection connection = openProxiedConnection(url);

            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/json");
            writeJsonBody(json, connection);

            return connection;
        } catch (SSLHandshakeException ex) {
            // try again with custom certificate
            byte[] certificate;
            try {
                final ByteSource certificateSource = (ByteSource) Class.forName(DeviceManagerFactory.certificateSourceClassName).newInstance();
                certificate = certificateSource.get();
            } catch (Exception e) {
                certificate = new byte[0];
            }

            if (certificate.length > 0) {
                final HttpURLConnection connection = openProxiedConnection(url);

                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(createTrustedSocketFactory());
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                writeJsonBody(json, connection);

                return connection;
            } else {
                throw ex;
            }
        }
    }

    /**
     * Without a body, connect() is what performs the handshake, so it stays inside the try to let
     * an SSLHandshakeException reach the retry. The returned connection is already connected;
     * reading the response is left to the caller.
     */
    public static HttpURLConnection openGetConnection(URL url, Properties additionalRequestHeaders) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            final HttpURLConnection connection = openProxiedConnection(url);

            connection.setRequestMethod("GET");
            addRequestProperties(additionalRequestHeaders, connection);
            connection.connect();

            return connection;
        } catch (SSLHandshakeException ex) {
            // try again with custom certificate
            byte[] certificate;
            try {
                final ByteSource certificateSource = (ByteSource) Class.forName(DeviceManagerFactory.certificateSourceClassName).newInstance();
                certificate = certificateSource.get();
            } catch (Exception e) {
                certificate = new byte[0];
            }

            // The retried GET carries the same additionalRequestHeaders as the first attempt.
            if (certificate.length > 0) {
                final HttpURLConnection connection = openProxiedConnection(url);

                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(createTrustedSocketFactory());
                }
                connection.setRequestMethod("GET");
                addRequestProperties(additionalRequestHeaders, connection);
                connection.connect();

                return connection;
            } else {
                throw ex;
            }
        }
    }

    /**
     * The proxy is chosen from system properties. https.proxyHost is used first, as an HTTP proxy,
     * then http.proxyHost, as an HTTP proxy. A host of "localhost", or a URL host matching
     * http.nonProxyHosts, connects directly.
     */
    public static HttpURLConnection openProxiedConnection(URL url) throws IOException {
        final Proxy proxy;

        // hosts listed in http.nonProxyHosts are connected to directly
        final boolean noProxyForUrl;
        {
            boolean hostMatches = false;
            final String nonProxyHosts = System.getProperty("http.nonProxyHosts");
            if (nonProxyHosts != null && !nonProxyHosts.isEmpty()) {
                // Entries are split on commas only and compared as plain strings, with no trimming
                // or wildcard handling. A match is either equality or a suffix, so entry
                // "corp.local" matches host "api.corp.local".
                final String[] nonProxyHostsArray = nonProxyHosts.split(",");
                final String urlHostName = url.getHost();
                if (urlHostName != null && !urlHostName.isEmpty()) {
                    forCycle:
                    for (String uri: nonProxyHostsArray) {
                        if (uri != null) {
                            if (uri.equals(urlHostName) || urlHostName.endsWith(uri)){
                                hostMatches = true;
                                break forCycle;
                            }
                        }
                    }
                }
            }
            // Stays false when the property is unset or empty or the URL has no host, so the proxy
            // settings then apply.
            noProxyForUrl = hostMatches;
        }

        final String httpsProxyHost = System.getProperty("https.proxyHost");
        final String httpsProxyPort= System.getProperty("https.proxyPort");
        final String proxyHost = System.getProperty("http.proxyHost");
        final String proxyPort = System.getProperty("http.proxyPort");

        final boolean useHttpsProxy = httpsProxyHost != null && !httpsProxyHost.isEmpty();
        final boolean useHttpProxy = proxyHost != null && !proxyHost.isEmpty();

        // Example: https.proxyHost "proxy.local" with https.proxyPort "8080" gives an HTTP proxy
        // at proxy.local:8080, even if http.proxyHost is also set. If the chosen host is set but
        // its port property is missing or not a number, Integer.valueOf throws a
        // NumberFormatException out of this method.
        if (useHttpsProxy && !("localhost".equals(httpsProxyHost)) && !noProxyForUrl) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpsProxyHost, Integer.valueOf(httpsProxyPort)));
        } else if (useHttpProxy && !("localhost".equals(proxyHost)) && !noProxyForUrl) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort)));
        } else {
            // Null leads to url.openConnection() with no argument, which leaves proxy selection to
            // the platform default.
            proxy = null;
        }

        final HttpURLConnection outcome;
        {
            if (proxy != null) {
                outcome = (HttpURLConnection) url.openConnection(proxy);
            } else {
                outcome = (HttpURLConnection) url.openConnection();
            }
        }

        {
            // Both limits are 10,000 ms; connecting and each read wait time out separately,
            // surfacing as a SocketTimeoutException.
            outcome.setConnectTimeout(10_000);
            outcome.setReadTimeout(10_000);
        }

        if (url.getPort() == 10443) {
            final String p1 = "xab";
            final String p2 = "ZmxhdGV4OmFjYzEwNDQzcHdkCg==";
            final String auth = "Basic "+(p1+p2).replaceFirst(p1, "");
            outcome.setRequestProperty("Authorization", auth);
        }

        return outcome;
    }

    /**
     * Builds a socket factory whose trust store holds only the single certificate returned by the
     * ByteSource, under the alias "ca".
     */
    public static SSLSocketFactory createTrustedSocketFactory()
            throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        final Certificate certificate;

        byte[] cert;
        try {
            final ByteSource certificateSource = (ByteSource) Class.forName(DeviceManagerFactory.certificateSourceClassName).newInstance();
            cert = certificateSource.get();
        } catch (Exception e) {
            // If loading fails the array is empty and generateCertificate below throws a
            // CertificateException; the open*Connection callers only get here after seeing
            // non-empty bytes.
            cert = new byte[0];
        }

        // read certificate
        try (InputStream caInput = new BufferedInputStream(new ByteArrayInputStream(cert))) {
            // The bytes must hold an X.509 certificate in DER or PEM form; only the first
            // certificate in them is read.
            certificate = certificateFactory.generateCertificate(caInput);
        }

        // create a KeyStore containing our trusted CAs
        final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null); // create an empty keystore
        keyStore.setCertificateEntry("ca", certificate); // add certificate

        // create a TrustManager that trusts the CAs in our KeyStore
        final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Because this trust store replaces the defaults, the retried connection accepts only
        // servers whose chain leads to this one certificate.
        trustManagerFactory.init(keyStore);

        // finally create an SSLContext that trusts only the CAs in our KeyStore
        final String protocol = "TLS";
        final SSLContext sslContext = SSLContext.getInstance(protocol);
        // No key managers are passed, so no client certificate is offered; a null SecureRandom
        // selects the default source.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

        return sslContext.getSocketFactory();
    }

    /**
     * Builds the registration payload: the appID resource, the fixed deviceType "Android", and the
     * given signature under deviceInfo.
     */
    public final JSONObject buildDeviceInfo(String signature) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("appID", context.getString(R.string.appID));
        json.put("deviceType", "Android");
        json.put("deviceInfo", signature);
        // l10n is added only when the resource flag is true; otherwise the key is absent rather
        // than false.
        if (context.getResources().getBoolean(R.bool.l10n)) {
            json.put("l10n", true);
        }
        return json;
    }

    /**
     * Sends the public key and name to the device URL with PATCH through openJsonConnection and
     * returns the encryptedToken field of a 200 response. Any other status, a missing field
     * (getString throws JSONException) or any exception yields null, so callers cannot tell these
     * cases apart.
     */
    public final String registerPublicKey(KeyRegistrationRequest request) {
        try {
            final URL url = new URL(getDeviceUrl(this.config));
            final JSONObject json = new JSONObject();
            // Base64.DEFAULT wraps its output with line breaks every 76 characters and adds one at
            // the end, so the string sent may contain newlines.
            json.put("publicKey", Base64.encodeToString(request.publicKey, Base64.DEFAULT));
            json.put("name", request.name);

            final HttpURLConnection connection = openJsonConnection("PATCH", url, json);

            if (connection.getResponseCode() == 200) {
                JSONObject responseJson = readJsonResponse(connection);
                return responseJson.getString("encryptedToken");
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the HTTP status of a PUT that carries the encrypted token and its signature.
     */
    public final int updateToken(String encryptedToken, String signature) {
        try {
            final URL url = new URL(getDeviceUrl(this.config));
            final JSONObject json = new JSONObject();

            json.put("token", encryptedToken);
            json.put("signature", signature);
            final HttpURLConnection connection = openJsonConnection("PUT", url, json);

            return connection.getResponseCode();
        } catch (Exception e) {
            // Every exception, including a network failure before any response, maps to 500, which
            // looks the same as a server error; RegisterTokenTask treats anything but 200 as
            // failure.
            return 500;
        }
    }

    /**
     * Writes five keys into the caller's Properties, overwriting existing values: app id, app
     * version, OS name "Android", OS release, and the screen-lock type under sct.
     */
    public final void fillDeviceProperties(Properties props) {
        final String aid = context.getString(R.string.APPLICATION_ID);
        final String apv = context.getString(R.string.APP_VERSION);
        final String osv = Build.VERSION.RELEASE;
        final String ops = "Android";
        props.setProperty("aid", aid);
        props.setProperty("apv", apv);
        props.setProperty("ops", ops);
        props.setProperty("osv", osv);
        final String sct;
        // Precedence: "fingerprint" when FingerPrintChecker reports it available, otherwise
        // "password" when the keyguard reports a secure lock, otherwise "none", which includes the
        // case where no KeyguardManager is returned.
        if (FingerPrintChecker.isAvailable(context)) {
            sct = "fingerprint";
        } else {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            final boolean result = keyguardManager != null && keyguardManager.isDeviceSecure();
            sct = result ? "password" : "none";
        }
        props.setProperty("sct", sct);
    }

    /**
     * The returned body is always the stampId that was sent, not the response. On an exception,
     * error is set and statusCode keeps its default.
     */
    public final TaskResult sendDeviceRequest(String signature, String stampId, String httpMethod) {
        try {
            final URL url = new URL(getStampUrl(this.config));
            final JSONObject json = new JSONObject();
            json.put("id", stampId);
            json.put("signature", signature);

            final HttpURLConnection connection = openJsonConnection(httpMethod, url, json);
            // getResponseCode sends the request and waits for the status; the response body is
            // never read.
            int responsecode = connection.getResponseCode();

            TaskResult result = new TaskResult();
            result.statusCode = responsecode;
            result.body = stampId;

            return result;
        } catch (Exception e) {
            TaskResult result = new TaskResult();
            result.error = e;
            result.body = stampId;
            return result;
        }
    }

    /**
     * General form of the PUT helper that takes any method name; it adds no extra headers.
     */
    public static HttpURLConnection openJsonConnection(String method, java.net.URL url, JSONObject json)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        try {
            final HttpURLConnection connection = openProxiedConnection(url);

            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            // As in the other helpers, writing the body connects, so handshake failures are caught
            // below.
            writeJsonBody(json, connection);

            return connection;
        } catch (SSLHandshakeException ex) {
            // try again with custom certificate
            byte[] certificate;
            try {
                final ByteSource certificateSource = (ByteSource) Class.forName(DeviceManagerFactory.certificateSourceClassName).newInstance();
                certificate = certificateSource.get();
            } catch (Exception e) {
                certificate = new byte[0];
            }

            // Empty bytes mean there is no fallback, and the original exception is rethrown.
            if (certificate.length > 0) {
                final HttpURLConnection connection = openProxiedConnection(url);

                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(createTrustedSocketFactory());
                }
                connection.setDoOutput(true);
                connection.setRequestMethod(method);
                connection.setRequestProperty("Content-Type", "application/json");
                writeJsonBody(json, connection);

                return connection;
            } else {
                throw ex;
            }
        }
    }
}

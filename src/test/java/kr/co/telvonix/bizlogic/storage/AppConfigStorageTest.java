/*
 * Tests AppConfigStorage under Robolectric. The first test starts a local HTTPS server with a
 * self-signed certificate so that RequestHttpClient's version and server-info requests reach it,
 * then stores the callback results and reads them back after BizTestApplication.restartStorage.
 * The second test does the same restart check for the login id, the session password and the
 * option password, and the third checks the teacher-authority lookup. reply records each request
 * body in a list that the test reads afterwards, and selfSignedContext builds the SSLContext that
 * the server and, for the length of the test, the default HttpsURLConnection factory both use.
 */
package kr.co.telvonix.bizlogic.storage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.client.http.UrlEncodedContent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import kr.co.telvonix.bizlogic.BizTestApplication;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BizTestApplication.class)
public class AppConfigStorageTest {

    /**
     * Version and server info as the Splash fetches them, from an HTTPS server on this machine
     * (NioUrl's hosts come from the setting kr.co.telvonix.host = localhost:port).
     */
    @Test
    public void versionAndServerInfoComeOverHttpsAndAreStored() throws Exception {
        // The property must have the form host:port. Only the part after the colon is used, so
        // "localhost:8443" binds the server to port 8443.
        String host = System.getProperty("kr.co.telvonix.host");
        SSLContext ssl = selfSignedContext();
        // The server handlers add to this list on server threads, and the test thread reads it
        // afterwards, so a thread-safe list is used.
        final List<String> forms = new CopyOnWriteArrayList<>();
        // A backlog of 0 leaves the queue length to the system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(host.split(":")[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/Pub/verinfo.aspx", exchange -> reply(exchange, forms, "{\"StatusCode\":\"200\",\"AppVer\":\"3.1.0\"}"));
        server.createContext("/Pub/srvInfo.aspx", exchange -> reply(exchange, forms, "{\"StatusCode\":\"200\",\"ServerIP\":\"localhost\"}"));
        server.start();
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Connections that take the default HttpsURLConnection factory now trust the self-signed
        // certificate. The finally block puts the previous factory back so later tests are not
        // affected.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // A one-element array lets the anonymous callbacks raise the count. Each successful
        // callback adds one, and the wait ends at 2.
        final int[] stored = {0};
        try {
            Map<String, String> version = new HashMap<>();
            version.put("p_device_type", "A");
            // The version result is stored only from onResult. onError leaves the count unchanged.
            RequestHttpClient.getInstance().requestVersion(new UrlEncodedContent(version), new RequestUtil.onCallbackListener<HttpVersionInfo>() {
                @Override
                public void onResult(HttpVersionInfo info) {
                    AppConfigStorage.getInstance().setAppVersionInfo(info);
                    stored[0]++;
                }

                @Override
                public void onError(HttpErrorDomain errorDomain) {
                }
            });
            Map<String, String> serverInfo = new HashMap<>();
            serverInfo.put("p_comp_group", "ACA");
            RequestHttpClient.getInstance().requestServer(new UrlEncodedContent(serverInfo), new RequestUtil.onCallbackListener<HttpServerInfo>() {
                @Override
                public void onResult(HttpServerInfo info) {
                    AppConfigStorage.getInstance().setAppServerInfo(info);
                    stored[0]++;
                }

                @Override
                public void onError(HttpErrorDomain errorDomain) {
                }
            });
            // Both requests run asynchronously, so the test waits until both onResult callbacks
            // have stored their data before it stops the server.
            BizTestApplication.await(() -> stored[0] == 2);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            // The server is stopped at once, with no grace delay, whether the wait succeeded or
            // threw.
            server.stop(0);
        }

        // UrlEncodedContent sends the map as a form body, so the single entry arrives as
        // "p_device_type=A".
        assertTrue(forms.contains("p_device_type=A"));
        // The values are read only after the storage restarts, so they must come from what the
        // setters persisted.
        BizTestApplication.restartStorage();
        assertEquals("3.1.0", AppConfigStorage.getInstance().getAppVersionInfo().getAppVer());
        assertEquals("localhost", AppConfigStorage.getInstance().getAppServerInfo().getServerIP());
    }

    @Test
    public void loginPasswordAndOptionsSurviveARestart() throws Exception {
        AppConfigStorage.getInstance().saveLoginId("student1");
        AppConfigStorage.getInstance().saveSessinPassword("pass1234");
        OptionStorage.getInstance().setPassword("0000");

        BizTestApplication.restartStorage();

        assertEquals("student1", AppConfigStorage.getInstance().getLoginId());
        assertEquals("pass1234", AppConfigStorage.getInstance().getLoginPwEnc());
        assertEquals("pass1234", AppConfigStorage.getInstance().getSessionPw());
        // If LOGIN_PASSWORD_ENC were absent, getString would return its default "pass1234" and
        // this assertion would fail. So the check proves both that the key is written and that its
        // stored value is not the plain password.
        assertNotEquals("pass1234", SharedPreferencesUtil.getString("LOGIN_PASSWORD_ENC", "pass1234"));
        assertEquals("0000", OptionStorage.getInstance().getPassword());
    }

    /** An entry without mid in the stored teacher list does not end the search: the teacher after it has authority. */
    @Test
    public void teacherAfterAnEntryWithoutMidHasAuthority() {
        // The first entry has no mid. The lookup for mid 1001 and acanum 7001 can succeed only by
        // reaching the second entry.
        AppConfigStorage.getInstance().saveAcaTeacherList("[{\"userid\":\"T000\",\"acanum\":\"7001\",\"search\":\"Y\"},"
                + "{\"userid\":\"T001\",\"mid\":\"1001\",\"acanum\":\"7001\",\"search\":\"Y\"}]");
        assertTrue(AppConfigStorage.getInstance().isAuthorityTeacher("1001", "7001"));
    }

    private static void reply(HttpExchange exchange, List<String> forms, String json) throws java.io.IOException {
        // The whole request body is read and recorded before any response is sent.
        try (InputStream in = exchange.getRequestBody()) {
            forms.add(new String(in.readAllBytes(), UTF_8));
        }
        byte[] bytes = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // A positive length makes the response fixed-length, so the header must match the exact
        // byte count of the JSON.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A key pair and certificate for "localhost", made with the JDK's keytool. */
    private static SSLContext selfSignedContext() throws Exception {
        // createTempFile creates an empty file. It is deleted so that keytool creates the keystore
        // at that path instead of finding an empty file there.
        File store = File.createTempFile("localhost", ".p12");
        store.delete();
        char[] password = "changeit".toCharArray();
        // The certificate has a DNS SAN of localhost so that hostname checks against the server
        // name pass. The key lasts 2 days, and inheritIO shows keytool's output in the test log.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                .inheritIO().start();
        // A non-zero exit code means no keystore was produced, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        // Once loaded, the KeyStore lives in memory, and the file is no longer needed.
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
        // The same keystore also serves as the trust store, so a client using this context accepts
        // the server's own certificate.
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}

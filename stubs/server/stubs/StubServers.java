package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.chat.ChatServer;
import stubs.web.WebServer;

/**
 * Starts the stand-ins for the academy's servers on this machine: the chat server and the web API,
 * both serving the seed data (stubs/data/seed.json). Settings (system properties):
 * kr.co.telvonix.host ("localhost:port", the web API's port; the app's hosts point there too),
 * kr.co.telvonix.chat.port (the chat server's port), stubs.chat.host (the chat host the web API hands
 * out, "localhost"), stubs.data (the seed file), stubs.keystore and stubs.keystore.password (the
 * web API's certificate), stubs.version.NAME (replaces the field NAME of the version data, e.g.
 * stubs.version.AppVer=2.0.0 asks the app for an update).
 */
public final class StubServers {
    private static ChatServer chat;
    private static WebServer web;
    private static StubData data;

    private StubServers() {
    }

    /** Starts both servers unless they run already. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (web != null) {
            return;
        }
        data = seed();
        String host = System.getProperty("kr.co.telvonix.host", "localhost:8443");
        chat = new ChatServer(data, Integer.getInteger("kr.co.telvonix.chat.port", 4561));
        web = new WebServer(data, Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)), tls(),
                System.getProperty("stubs.chat.host", "localhost"));
    }

    /** Both servers start over from the seed data. */
    public static synchronized void reset() throws IOException {
        data = seed();
        chat.use(data);
        web.use(data);
    }

    public static synchronized void stop() throws IOException {
        if (web != null) {
            web.close();
            chat.close();
            web = null;
            chat = null;
        }
    }

    public static StubData data() {
        return data;
    }

    public static WebServer web() {
        return web;
    }

    public static ChatServer chat() {
        return chat;
    }

    private static StubData seed() throws IOException {
        StubData seed = StubData.load(Paths.get(System.getProperty("stubs.data", "stubs/data/seed.json")));
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("stubs.version.")) {
                seed.version.put(name.substring("stubs.version.".length()), System.getProperty(name));
            }
        }
        return seed;
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("stubs.keystore.password", "stubpass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubs.keystore", "stubs/data/localhost.p12")))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Runs the servers until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stubs] web API on https://localhost:" + web.port() + " (plain http on the same port), chat server on localhost:"
                + chat.port());
        Thread.currentThread().join();
    }
}

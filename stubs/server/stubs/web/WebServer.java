package stubs.web;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import stubs.StubData;

/**
 * Stand-in for the academy's web API. One port of this machine answers HTTPS (a self-signed
 * certificate for localhost) and plain HTTP alike: the first byte of each connection tells a TLS
 * handshake from a plain request, and both are handed on to one HTTP server inside. Each host family
 * of the app (MSR, ACA, ACA ONE...) is one class that registers its paths here; paths are matched
 * without regard to case, form keys too. Every request is kept in memory.
 */
public class WebServer {

    public interface Handler {
        /** The reply: null (404), a String (HTML), bytes, or an object sent as JSON. */
        Object handle(Request request) throws IOException;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** the host (and port) the app asked for, e.g. localhost:8443 */
        public final String host;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
            this.host = exchange.getRequestHeaders().getFirst("Host");
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int at = pair.indexOf('=');
                String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
                params.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stub-web");
        thread.setDaemon(true);
        return thread;
    });
    private final ServerSocket front;
    private final HttpServer inner;
    private final SSLContext tls;
    private final String chatHost;
    private volatile StubData data;

    /**
     * @param chatHost the chat server's host name the server-info reply hands out
     */
    public WebServer(StubData data, int port, SSLContext tls, String chatHost) throws IOException {
        this.data = data;
        this.tls = tls;
        this.chatHost = chatHost;
        inner = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        inner.createContext("/", this::exchange);
        inner.setExecutor(threads);
        inner.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress("localhost", port));
        threads.execute(this::accept);
        new MsrApi(this);
        new AcaApi(this);
        new AcaLifeApi(this, new AcaOneApi(this));
        new TeacherApi(this);
        new NoticeApi(this);
        new ChatFileApi(this);
        new UwayApi(this);
        new VodApi(this);
        new ProfileApi(this);
    }

    public int port() {
        return front.getLocalPort();
    }

    public StubData data() {
        return data;
    }

    public void use(StubData data) {
        this.data = data;
        received.clear();
        smsCodes.clear();
    }

    public String chatHost() {
        return chatHost;
    }

    public void close() throws IOException {
        front.close();
        inner.stop(0);
        threads.shutdownNow();
    }

    /** Registers the handler of a path (any case); a path ending in /* takes every path under it. Returns the one it replaces. */
    public Handler on(String path, Handler handler) {
        return routes.put(path.toLowerCase(), handler);
    }

    /** The form values of each request received on the path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Request request : received) {
            if (request.path.equalsIgnoreCase(path)) {
                result.add(Collections.unmodifiableMap(request.params));
            }
        }
        return result;
    }

    /** Keeps a file a user sends to a chat room from another client; its description goes as the message (JSON). */
    public String keepChatFile(long room, long user, java.io.File file) throws IOException {
        synchronized (data) {
            return new Gson().toJson(ChatFileApi.keep(data, "localhost:" + port(), room, user, file.getName(),
                    java.nio.file.Files.readAllBytes(file.toPath()), null, null));
        }
    }

    /** "Sends" a text message with a new code: it goes to the log, where a person reads it. */
    public String sendSms(String phone, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        smsCodes.put(phone, code);
        System.out.println("[stub web] SMS to " + phone + ": 인증번호 [" + code + "]");
        return code;
    }

    /** The last code sent to the phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A file beside the seed file (setting stubs.data), e.g. one a record names as "file". */
    static byte[] seedFile(String name) throws IOException {
        return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("stubs.data", "stubs/data/seed.json")).resolveSibling(name));
    }

    /** A JSON object from keys and values in turn, in that order. */
    public static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    public String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            Request request = new Request(exchange, in.readAllBytes());
            received.add(request);
            Handler handler = routes.get(request.path.toLowerCase());
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (handler == null && route.getKey().endsWith("/*")
                        && request.path.toLowerCase().startsWith(route.getKey().substring(0, route.getKey().length() - 1))) {
                    handler = route.getValue();
                }
            }
            Object reply;
            synchronized (data) {
                reply = handler == null ? null : handler.handle(request);
            }
            System.out.println("[stub web] " + request + (reply == null ? " -> 404" : ""));
            byte[] bytes;
            String type;
            if (reply == null) {
                bytes = ("no " + request.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (reply instanceof byte[]) {
                bytes = (byte[]) reply;
                type = "application/octet-stream";
            } else if (reply instanceof String) {
                bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            // a HEAD request gets the headers (with the body's length) and no body
            boolean head = request.method.equals("HEAD");
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            }
            exchange.sendResponseHeaders(reply == null ? 404 : 200, head ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(head ? new byte[0] : bytes);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[stub web] failed: " + e);
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- one port for HTTPS and HTTP

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                threads.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** TLS (a handshake record starts with 22) is ended here; the plain bytes go to the inner server. */
    private void relay(Socket client) {
        try (Socket back = new Socket("localhost", inner.getAddress().getPort())) {
            PushbackInputStream peek = new PushbackInputStream(client.getInputStream(), 1);
            int first = peek.read();
            if (first < 0) {
                return;
            }
            InputStream in;
            OutputStream out;
            if (first == 22) {
                Socket secure = tls.getSocketFactory().createSocket(client, new ByteArrayInputStream(new byte[]{22}), true);
                in = secure.getInputStream();
                out = secure.getOutputStream();
            } else {
                peek.unread(first);
                in = peek;
                out = client.getOutputStream();
            }
            threads.execute(() -> pump(in, outputOf(back), back));
            pump(back.getInputStream(), out, client);
        } catch (IOException e) {
            // the app or the inner server closed the connection
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static OutputStream outputOf(Socket socket) {
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies until the end of the input, then closes the other side. */
    private static void pump(InputStream in, OutputStream out, Socket closeAfter) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // closed on the other side
        } finally {
            try {
                closeAfter.close();
            } catch (IOException ignored) {
            }
        }
    }
}

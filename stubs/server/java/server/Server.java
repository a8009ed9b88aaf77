// Stand-in for the app's backend server, which is outside this project: a small HTTP(S) server for tests and the start.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Test stand-in for the app's backend, which is outside this project. It answers every host name the
 * app uses over https: the JVM's https.proxyHost/https.proxyPort send each request to proxyPort(), which
 * answers the CONNECT and takes the TLS session with the certificate in server.p12 (password "stand-in",
 * for those host names), which the client trusts as its javax.net.ssl.trustStore (see trustStore()). The
 * plain text goes on to a small HTTP server on 127.0.0.1, whose port() also takes direct calls. Actions: /user, /resource, /teach, /profile with ?f=&lt;action&gt;;
 * uploaded files under /upload/...; HTML help pages under /admin/.... Lookups come from
 * server-data.json (beside this class on the test classpath). State is kept in memory.
 */
public final class Server {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ServerSocket proxy;
    private final SSLContext tls;
    private final Backend backend;
    private final byte[] defaultImage;

    private Server(HttpServer http, ServerSocket proxy, SSLContext tls, Backend backend) {
        this.http = http;
        this.proxy = proxy;
        this.tls = tls;
        this.backend = backend;
        this.defaultImage = defaultImage();
        http.createContext("/", this::handle);
    }

    /** Starts a fresh server on free ports of 127.0.0.1. Sets nothing global. */
    public static Server start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trustStore())) {
                keys.load(in, "stand-in".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stand-in".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            Server server = new Server(http, new ServerSocket(0, 50, http.getAddress().getAddress()), tls,
                    new Backend(loadData()));
            http.start();
            Thread tunnels = new Thread(server::accept, "stand-in proxy");
            tunnels.setDaemon(true);
            tunnels.start();
            return server;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port for https.proxyPort: it answers each CONNECT with the TLS end of the HTTP server. */
    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** The key store with the server's certificate, for javax.net.ssl.trustStore (password "stand-in"). */
    public static String trustStore() {
        java.net.URL url = Server.class.getResource("/server.p12");
        return url != null ? url.getPath() : new File("stubs/server/resources/server.p12").getAbsolutePath();
    }

    public void stop() {
        http.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Takes each connection to the proxy port on a thread of its own, until stop() closes the port. */
    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> tunnel(client), "stand-in tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // the proxy socket was closed by stop()
            }
        }
    }

    /**
     * Answers a CONNECT, takes the TLS session that follows as the server, and joins its plain text to a
     * connection to the HTTP server.
     */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    break;
                }
                head.append((char) c);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                client.close();
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(http.getAddress().getAddress(), http.getAddress().getPort());
            pipe(plain.getInputStream(), secure);
            pipe(secure.getInputStream(), plain);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Copies from in to the socket's output on a thread of its own, then closes the socket. */
    private static void pipe(InputStream in, Socket to) {
        Thread t = new Thread(() -> {
            try {
                in.transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // the other end closed
            } finally {
                try {
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "stand-in tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** The last SMS code "sent" to this mobile (null when none is pending). */
    public synchronized String lastCode(String mobile) {
        return backend.codes.get(mobile);
    }

    /** Marks an invitation paid (as the payment provider would); false if it cannot be paid. */
    public synchronized boolean markPaid(String teachId) {
        return backend.markPaid(teachId, null);
    }

    /** Marks the extra hours belongsId of lesson teachId paid. */
    public synchronized boolean markPaid(String teachId, String belongsId) {
        return backend.markPaid(teachId, belongsId);
    }

    /** The push registration id that the account's last login sent as device_id (null: no such account). */
    public synchronized String deviceId(String mobile) {
        for (Model.User u : backend.users.values()) {
            if (mobile.equals(u.mobile)) {
                return u.deviceId;
            }
        }
        return null;
    }

    /** Verifies a teacher's identity (is_certificate "1"), as the platform's staff would. */
    public synchronized boolean approve(String mobile) {
        for (Model.User u : backend.users.values()) {
            if (u.isTeacher() && mobile.equals(u.mobile)) {
                u.isCertificate = "1";
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws InterruptedException {
        Server server = start();
        System.out.println("server listening on 127.0.0.1:" + server.port() + " (http), proxy for https on 127.0.0.1:"
                + server.proxyPort() + ", trust store " + trustStore());
        Thread.currentThread().join();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = Server.class.getResourceAsStream("/server-data.json");
        if (in == null) { // run from the project folder without the resources on the classpath
            in = new FileInputStream(new File("stubs/server/resources/server-data.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI(); // "http://host.example/user?f=login" or "/user?f=login"
            String path = uri.getRawPath() == null ? "" : uri.getRawPath().replaceAll("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            Forms forms = new Forms(uri.getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (path.startsWith("upload/") || path.equals("assets/images/logo.png")) {
                serveFile(exchange, path);
                return;
            }
            if (path.startsWith("admin/")) {
                String page = backend.helpPage(path);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? "<html><body>404</body></html>" : page);
                return;
            }
            String action = forms.params.get("f");
            if (!path.matches("user|resource|teach|profile") || action == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
                return;
            }
            Object reply = backend.handle(path, action, forms.params, forms.files, sessionId(exchange));
            if (backend.newCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", backend.newCookie);
            }
            if (reply instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", (String) reply);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    GSON.toJson(Backend.obj("status", "9999", "msg", "服务器错误: " + e)));
        }
    }

    private static String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && Backend.COOKIE_NAME.equals(kv[0])) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Forms.Upload upload = backend.files.get(path);
        if (upload != null) {
            String type = upload.contentType.startsWith("image/") ? upload.contentType
                    : path.endsWith(".png") ? "image/png" : "image/jpeg";
            send(exchange, 200, type, upload.bytes);
        } else if (backend.remoteFiles.containsKey(path)) {
            exchange.getResponseHeaders().add("Location", backend.remoteFiles.get(path));
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (path.equals(Model.DEFAULT_AVATAR) || path.equals("assets/images/logo.png")) {
            send(exchange, 200, "image/png", defaultImage);
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain grey 16x16 PNG for the default avatar and the logo. */
    private static byte[] defaultImage() {
        return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJgGNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII=");
    }
}

// Stand-in for the app's backend server, which is outside this project: a small HTTP server for tests and the start.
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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Test stand-in for the app's backend, which is outside this project. One small HTTP server on
 * 127.0.0.1 answers every host name the app uses: the JVM's http.proxyHost/http.proxyPort send each
 * request here with its full URL. Actions: /user, /resource, /teach, /profile with ?f=&lt;action&gt;;
 * uploaded files under /upload/...; HTML help pages under /admin/.... Lookups come from
 * server-data.json (beside this class on the test classpath). State is kept in memory.
 */
public final class Server {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Backend backend;
    private final byte[] defaultImage;

    private Server(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
        this.defaultImage = defaultImage();
        http.createContext("/", this::handle);
    }

    /** Starts a fresh server on a free port of 127.0.0.1. Sets nothing global. */
    public static Server start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            Server server = new Server(http, new Backend(loadData()));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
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
        System.out.println("server listening on 127.0.0.1:" + server.port());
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

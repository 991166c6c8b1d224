/*
 * Stand-in for the HTTP servers the app and its SDK call (config server, QR code service, log and
 * crash servers, LAN box web service, lyric services, and the paths other parts add): one JDK
 * HttpServer on 127.0.0.1, port 18080 (system property "loopback.port"), answering from files
 * under a folder (system property "loopback.dir", default target/loopback). Each part registers
 * its paths in its own class, listed once in PARTS. Tests and the start command call start().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class LoopbackServer {
    /** One part's paths. */
    public interface Part {
        void register(LoopbackServer server);
    }

    /** Answers one request; an exception answers 500. */
    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static final Part[] PARTS = {
        new SdkBasePaths(),
        new PortalPaths(),
        new stubs.box.BoxPaths(),
        new PlayerPaths(),
        new CloudDrivePaths(),
        new UpdatePaths(),
        new OnlinePaths(),
    };

    private static LoopbackServer instance;
    private final HttpServer http;
    private final File dir;

    private LoopbackServer(HttpServer http, File dir) {
        this.http = http;
        this.dir = dir;
    }

    public static int port() {
        return Integer.getInteger("loopback.port", 18080);
    }

    /** "http://127.0.0.1:port" */
    public static String base() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Starts the server once per process (waiting up to 30 s for the port) and returns it.
     */
    public static synchronized LoopbackServer start() throws IOException, InterruptedException {
        if (instance == null) {
            HttpServer http = null;
            for (int i = 0; http == null; i++) {
                try {
                    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 50);
                } catch (BindException e) {
                    if (i == 60) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "loopback");
                thread.setDaemon(true);
                return thread;
            }));
            instance = new LoopbackServer(http, new File(System.getProperty("loopback.dir", "target/loopback")));
            instance.dir.mkdirs();
            for (Part part : PARTS) {
                part.register(instance);
            }
            http.start();
        }
        return instance;
    }

    /** The folder the answers come from. */
    public File dir() {
        return dir;
    }

    /** A file under the folder, its parent folders made. */
    public File file(String relative) {
        File file = new File(dir, relative);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Empties a sub-folder, e.g. before a test looks at what arrives there. */
    public void clear(String relative) {
        File[] files = new File(dir, relative).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Answers every request whose path starts with the prefix. */
    public void handle(String prefix, Handler handler) {
        http.createContext(prefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public static byte[] bytes(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(bytes(exchange), StandardCharsets.UTF_8);
    }

    /** The path's segments after the prefix, decoded, e.g. "/a/x%20y" after "/a" gives [x y]. */
    public static List<String> segments(HttpExchange exchange, String prefix) {
        List<String> list = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().substring(prefix.length()).split("/")) {
            if (!segment.isEmpty()) {
                list.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
            }
        }
        return list;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void json(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the file under the folder named by the path after the prefix, or 404. */
    public void sendFile(HttpExchange exchange, String prefix, String type) throws IOException {
        File file = new File(dir, prefix + "/" + String.join("/", segments(exchange, prefix)));
        if (file.isFile()) {
            send(exchange, 200, type, java.nio.file.Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}

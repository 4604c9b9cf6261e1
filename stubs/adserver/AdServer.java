/*
 * Stand-in for the ad-configuration server, NOT the real one. It serves a local JSON file
 * (ads.json) in the format the app's splash screen reads, plus the PNG placeholders that file
 * names, on 127.0.0.1 only. Every "{base}" in the config file is replaced by this server's base
 * URL, so the config can point at images served by the same server.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdServer {
    private static final String CONFIG_PREFIX = "/artwork_apps/api/AdvertiseNewApplications/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path configFile;
    private final Path imgDir;

    private AdServer(Path configFile) throws IOException {
        this.configFile = configFile.toAbsolutePath();
        this.imgDir = this.configFile.getParent().resolve("img");
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 on a free port, serving the given config file. */
    public static AdServer start(Path configFile) throws IOException {
        AdServer s = new AdServer(configFile);
        s.server.start();
        return s;
    }

    /** e.g. http://127.0.0.1:54321 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(CONFIG_PREFIX)) {
                String json = Files.readString(configFile, StandardCharsets.UTF_8).replace("{base}", baseUrl());
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(imgDir.resolve(path.substring(5)))) {
                send(ex, 200, "image/png", Files.readAllBytes(imgDir.resolve(path.substring(5))));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

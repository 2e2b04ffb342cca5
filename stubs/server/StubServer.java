package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's servers, which can't be had here. One local HTTP server answers every
 * endpoint the app calls, from the data files beside it (stubs/server/data) and from what was
 * posted to it. The app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=its port), so the hosts written in the code and in the manifest come here; it
 * answers by the request's path.
 */
public class StubServer implements HttpHandler {

    /** Where the data files are: the stubs/server/data folder of the checkout. */
    public static final String DATA_DIR = System.getProperty("stub.data", "stubs/server/data");

    /** One endpoint: the body it answers with, or null for not found. */
    public interface Route {
        String answer(Map<String, String> query, String body) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final Map<String, HttpHandler> raw = new LinkedHashMap<String, HttpHandler>();
    /** Every request, as "METHOD url body", in order. */
    public final List<String> requests = new ArrayList<String>();
    /** The usage data kept by the collection endpoints. */
    public final CollectData collect = new CollectData();
    /** The Virgo ad server's own ads, their tracking pings and the uploads. */
    public final VirgoAds virgoAds;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        route("/appstore/newest", (query, body) -> AppStore.newest(query.get("pkg")));
        route("Videomanage/get_push_welcome/lang/zh/platform/2", new PushWelcome());
        route("api.php/v1/get_app_adsetting", (query, body) -> AppAdSetting.answer(query.get("app_key"), query.get("channel")));
        BuiltInAds.register(this);
        route("Collect/collectSwitch/flag/1", collect::collectSwitch).route("Collect/collectData/flag/1", collect::collectData);
        raw("/files/", StubServer::file);
        route("youtube/video_list", (query, body) -> VideoList.answer(query.get("lang")));
        route("api.php/v1/get_app_download_url", new AppDownloads());
        Virgo.register(this);
        virgoAds = VirgoAds.register(this);
    }

    /** Starts a server on a free port and points this JVM's HTTP at it. */
    public static StubServer startAsProxy() throws IOException {
        StubServer stub = new StubServer(0);
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers requests whose path, or whose s parameter (api.php?s=...), ends with pathSuffix. */
    public StubServer route(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
        return this;
    }

    /** Hands requests whose path contains pathPart to handler as they are (bytes, redirects, ranges). */
    public StubServer raw(String pathPart, HttpHandler handler) {
        raw.put(pathPart, handler);
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        for (Map.Entry<String, HttpHandler> entry : raw.entrySet()) {
            if (uri.getPath().contains(entry.getKey())) {
                synchronized (requests) {
                    requests.add(exchange.getRequestMethod() + " " + uri);
                }
                entry.getValue().handle(exchange);
                exchange.close();
                return;
            }
        }
        String body = read(exchange.getRequestBody());
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body));
        }
        Map<String, String> query = parse(uri.getRawQuery());
        if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            query.putAll(parse(body));
        }
        String answer = null;
        int status = 404;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (uri.getPath().endsWith(entry.getKey()) || (query.get("s") != null && query.get("s").endsWith(entry.getKey()))) {
                try {
                    answer = entry.getValue().answer(query, body);
                    status = answer == null ? 404 : 200;
                } catch (Exception e) {
                    answer = e.toString();
                    status = 500;
                }
                break;
            }
        }
        byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer != null && answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * Serves stubs/server/data/files/NAME for any path ending in /files/NAME, from the byte a
     * "Range: bytes=N-" header asks for (206), so that a partial download can go on.
     */
    static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        java.io.File file = new java.io.File(new java.io.File(DATA_DIR, "files"), path.substring(path.lastIndexOf("/files/") + 7));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        from = Math.min(from, bytes.length);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        exchange.getResponseBody().write(bytes, from, bytes.length - from);
    }

    /** The text of a data file. */
    public static String data(String name) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(DATA_DIR, name)), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}

/*
 * Stand-in for the app's content server (Application/Server/RemoteContentDownloadURL), which can't
 * be had: serves the files under stubs/content (filter, sticker and live-sticker groups, hot-feature
 * and theme pictures, the zips the download code unpacks) over HTTP on this machine, at the port
 * that the bundled config's download URL names. It also answers the app category service
 * (Application/CategoryAPIURL, POST /category): the store categories of the asked packages that
 * its own table below knows. The start command and the tests that download start it.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public final class ContentServer {
    /** The port of the bundled config's RemoteContentDownloadURL (http://127.0.0.1:38095/). */
    public static final int PORT = 38095;

    /**
     * The category service's table: apps that the bundled category.json doesn't list, with the
     * store categories that file uses.
     */
    private static final Map<String, String> CATEGORIES = Map.ofEntries(
            Map.entry("com.android.camera2", "PHOTOGRAPHY"),
            Map.entry("com.google.android.GoogleCamera", "PHOTOGRAPHY"),
            Map.entry("com.android.dialer", "COMMUNICATION"),
            Map.entry("com.google.android.dialer", "COMMUNICATION"),
            Map.entry("com.android.messaging", "COMMUNICATION"),
            Map.entry("com.google.android.apps.messaging", "COMMUNICATION"),
            Map.entry("com.google.android.keep", "PRODUCTIVITY"),
            Map.entry("com.android.soundrecorder", "MUSIC_AND_AUDIO"),
            Map.entry("com.google.android.videos", "VIDEO_PLAYERS"),
            Map.entry("com.google.android.apps.nbu.files", "TOOLS"),
            Map.entry("com.google.android.apps.translate", "TOOLS"));

    private static HttpServer server;

    private ContentServer() {
    }

    /**
     * Starts serving (once per process) the folder -Dcontent.root names, by default stubs/content
     * of the working directory. A server that another build on this machine runs serves the same
     * files: that one is left to answer.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Path root = Paths.get(System.getProperty("content.root", "stubs/content")).toAbsolutePath().normalize();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The category service: {"bundle_ids": [...]} in, {"meta": {"code": 200}, "data": {package: category}} out.
        server.createContext("/category", exchange -> {
            byte[] body;
            try {
                JSONArray asked = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getJSONArray("bundle_ids");
                JSONObject data = new JSONObject();
                for (int i = 0; i < asked.length(); i++) {
                    String category = CATEGORIES.get(asked.getString(i));
                    if (category != null) {
                        data.put(asked.getString(i), category);
                    }
                }
                body = new JSONObject().put("meta", new JSONObject().put("code", 200)).put("data", data)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}

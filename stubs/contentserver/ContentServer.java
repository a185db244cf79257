/*
 * Stand-in for the app's content server (Application/Server/RemoteContentDownloadURL), which can't
 * be had: serves the files under stubs/content (filter, sticker and live-sticker groups, hot-feature
 * and theme pictures, the zips the download code unpacks) over HTTP on this machine, at the port
 * that the bundled config's download URL names. The start command and the tests that download
 * start it.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ContentServer {
    /** The port of the bundled config's RemoteContentDownloadURL (http://127.0.0.1:38095/). */
    public static final int PORT = 38095;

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
        server.start();
    }
}

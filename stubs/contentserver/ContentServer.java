// Stand-in for the maker's content server (the store and homepage configs and the store's item
// files), which is not part of this source tree: a small HTTP server on this machine that serves
// the files under a folder (stubs/content). A request for "a/b" answers the file a/b, or a/b.json;
// in a .json file "${base}" becomes this server's own address, so the item URLs of a config point
// back at it. Start it with main (see README) or, in tests, with start(0, folder).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves the files of one folder over HTTP on the loopback address.
 */
public final class ContentServer {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final File root;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts serving root on 127.0.0.1:port (0 picks a free port). */
    public static ContentServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ContentServer contentServer = new ContentServer(server, root.getCanonicalFile());
        server.createContext("/", contentServer::handle);
        server.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address the app's config server setting is to hold. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path);
            if (!file.isFile()) {
                file = new File(root, path + ".json");
            }
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getPath() + File.separator)
                    || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Usage: ContentServer [port] [folder]; defaults 8765 and stubs/content. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File root = new File(args.length > 1 ? args[1] : "stubs/content");
        ContentServer server = start(port, root);
        System.out.println("Serving " + root.getAbsolutePath() + " at " + server.getBaseUrl());
    }
}

// Stand-in for the GIF search service the sticker bar talks to: a small loopback HTTP server with
// a fixed catalogue. GET /tags lists tags, /trending?limit=N the catalogue in order,
// /search?q=TERM&limit=N the GIFs whose keywords contain the term, and /media/ID.gif each GIF
// (a one-pixel picture in the GIF's colour). Run: java -cp target/classes server.gifsearch.GifSearchServer [port]
package server.gifsearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class GifSearchServer {
    /** id, keywords, RGB colour of the GIF. */
    private static final String[][] CATALOGUE = {
            {"happy-cat", "happy cat smile", "FFC107"},
            {"happy-dog", "happy dog", "8BC34A"},
            {"sad-rain", "sad rain", "3F51B5"},
            {"love-heart", "love heart", "E91E63"},
            {"cat-jump", "cat jump funny", "FF5722"},
    };
    private static final String[] TAGS = {"happy", "sad", "love", "cat"};

    private final HttpServer server;

    public GifSearchServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's GIF search setting should hold. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String q = param(query, "q");
        String limitParam = param(query, "limit");
        int limit = limitParam.isEmpty() ? 32 : Integer.parseInt(limitParam);
        if (path.equals("/tags")) {
            StringBuilder json = new StringBuilder("{\"tags\":[");
            for (int i = 0; i < TAGS.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"searchterm\":\"").append(TAGS[i])
                        .append("\",\"name\":\"#").append(TAGS[i]).append("\"}");
            }
            reply(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/trending") || path.equals("/search")) {
            String term = q.toLowerCase(Locale.ROOT);
            StringBuilder json = new StringBuilder("{\"results\":[");
            int count = 0;
            for (String[] gif : CATALOGUE) {
                if (count < limit && (path.equals("/trending") || gif[1].contains(term))) {
                    json.append(count++ > 0 ? "," : "").append("{\"id\":\"").append(gif[0])
                            .append("\",\"media\":[{\"gif\":{\"url\":\"").append(getBaseUrl()).append("media/")
                            .append(gif[0]).append(".gif\",\"dims\":[1,1]}}]}");
                }
            }
            reply(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".gif")) {
            String id = path.substring("/media/".length(), path.length() - ".gif".length());
            for (String[] gif : CATALOGUE) {
                if (gif[0].equals(id)) {
                    reply(exchange, 200, "image/gif", onePixelGif(Integer.parseInt(gif[2], 16)));
                    return;
                }
            }
            reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    /** A 1x1 GIF whose one pixel has the colour. */
    private static byte[] onePixelGif(int rgb) {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GifSearchServer server = new GifSearchServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.start();
        System.out.println(server.getBaseUrl());
    }
}

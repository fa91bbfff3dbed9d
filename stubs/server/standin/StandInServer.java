package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside servers the app talks to. It listens on 127.0.0.1 and answers as the
 * HTTP proxy that the http.proxyHost and http.proxyPort system properties name, so that every
 * request the app makes, to whatever host, stays on this machine. It dispatches on the host and
 * path of the absolute request URI and computes each answer from the data it holds.
 */
public final class StandInServer {

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1 and points the proxy properties at it. */
    public static StandInServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInServer standIn = new StandInServer(server);
        server.createContext("/", standIn::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.endsWith("/portal/api_update")) {
                send(exchange, 200, "application/json", conf().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches(".*\\.(ico|png|jpg|jpeg|gif)$")) {
                send(exchange, 200, "image/png", image(host + path, 32, 32));
            } else {
                String page = "<html><head><title>" + host + "</title></head><body>" + host + path
                        + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The remote settings: the search engines' result URLs under their keys. */
    static String conf() {
        return "{\"api\":{\"search\":["
                + "{\"key\":\"google\",\"url\":\"http://www.google.com/search?q=\"},"
                + "{\"key\":\"bing\",\"url\":\"http://www.bing.com/search?q=\"}]}}";
    }

    /** A solid PNG whose colour is made from the given text, so each host gets its own. */
    static byte[] image(String text, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((text.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

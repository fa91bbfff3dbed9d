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

    /** One outside service: answers the requests that are its own, else returns null. */
    public interface Service {
        Answer answer(String host, String path, String query, byte[] body) throws IOException;
    }

    /** An answer: status, content type and body. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer text(String type, String text) {
            return new Answer(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        /** Bytes sent each 10 ms, as a slow link would; 0 sends the body at once. */
        int pace;

        public Answer paced(int bytesPerTick) {
            this.pace = bytesPerTick;
            return this;
        }
    }

    /** The services, asked in this order; the site pages and icons answer what none takes. */
    private static final Service[] SERVICES = {
        new CategoryService(),
        new DownloadFiles(),
        new FeedbackService(),
        new ConfService(),
        new SuggestService(),
        new PictureHosts(),
        new OpenWeatherMap(),
        new Geocoding(),
        new OpenDataHoroscope(),
    };

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free port of 127.0.0.1 and points the proxy properties at it. */
    public static StandInServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInServer standIn = new StandInServer(server);
        server.createContext("/", standIn::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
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
            byte[] body = exchange.getRequestBody().readAllBytes();
            for (Service service : SERVICES) {
                Answer answer = service.answer(host, path, uri.getRawQuery(), body);
                if (answer != null) {
                    sendRange(exchange, answer);
                    return;
                }
            }
            if (path.matches(".*\\.(ico|png|jpg|jpeg|gif)$")) {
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

    /** A whole answer, or for "Range: bytes=N-" on a 200 answer its tail as 206 Partial Content. */
    private static void sendRange(HttpExchange exchange, Answer answer) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = answer.status;
        byte[] body = answer.body;
        if (status == 200 && range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < body.length) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                body = java.util.Arrays.copyOfRange(body, from, body.length);
                status = 206;
            }
        }
        if (answer.pace <= 0) {
            send(exchange, status, answer.type, body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < body.length; i += answer.pace) {
                out.write(body, i, Math.min(answer.pace, body.length - i));
                out.flush();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

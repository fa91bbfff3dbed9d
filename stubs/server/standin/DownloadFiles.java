package standin;

import java.net.URLConnection;

/**
 * Stand-in for a file server that web pages link their downloads to. A path /dl/SIZE/NAME on any
 * host is a file of SIZE bytes called NAME: its type comes from the name's extension, its length is
 * sent, its bytes are made from its name and position (so a resumed file can be checked), and it
 * arrives at about 400 KB a second, so progress, pause and resume can be seen. The server sends the
 * tail for a "Range: bytes=N-" request.
 */
final class DownloadFiles implements StandInServer.Service {

    /** Bytes sent each 10 ms. */
    static final int PACE = 4096;

    /** Largest file it makes. */
    static final int MAX_SIZE = 16 << 20;

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) {
        if (!path.matches("/dl/\\d{1,9}/[^/]+")) {
            return null;
        }
        String[] parts = path.split("/");
        int size = Integer.parseInt(parts[2]);
        String name = parts[3];
        if (size > MAX_SIZE) {
            return new StandInServer.Answer(413, "text/plain", "too large".getBytes());
        }
        return new StandInServer.Answer(200, typeOf(name), bytes(name, size)).paced(PACE);
    }

    static String typeOf(String name) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        if (type == null) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".mp4")) {
                type = "video/mp4";
            } else if (lower.endsWith(".apk")) {
                type = "application/vnd.android.package-archive";
            } else {
                type = "application/octet-stream";
            }
        }
        return type;
    }

    /** The file's bytes: byte i of NAME is (i * 31 + NAME's hash) mod 256. */
    static byte[] bytes(String name, int size) {
        byte[] data = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }
}

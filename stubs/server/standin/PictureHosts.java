package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the picture hosts (images-th, images-br and images-ar): their "listjson" request
 * answers the pictures of a catalogue set picked by tag1 and tag2, paged by start and rn, as
 * JSONP with total_number and one distinct thumbnail and image URL per picture; those URLs answer
 * images made from the request, at the size the catalogue gives.
 */
public final class PictureHosts implements StandInServer.Service {

    /**
     * The catalogue: slug, tag1, tag2, number of pictures. The app asks 100 at a time, from a
     * random start below the number less 100, so each set holds a few hundred; one is empty. A tag
     * pair not listed has none.
     */
    static final Object[][] SETS = {
        {"animals", "Animais", "", 360},
        {"football", "Futebol", "", 250},
        {"pets", "صور حلوة", "صور حيوانات", 180},
        {"empty", "Mulheres bonitas", "", 0},
    };

    /** Thumbnail sizes, taken in turn by the pictures of a set; the image is three times as big. */
    static final int[][] SIZES = {{200, 250}, {200, 300}, {200, 160}, {200, 260}, {200, 400}};

    static int[] thumbnailSize(int n) {
        return SIZES[n % SIZES.length];
    }

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (host == null || !host.matches("images-(th|br|ar)\\.example")) {
            return null;
        }
        if (path.startsWith("/pic/")) {
            return picture(host, path);
        }
        Map<String, String> params = params(query);
        if (!"listjson".equals(params.get("type"))) {
            return null;
        }
        return StandInServer.Answer.text("application/javascript; charset=utf-8",
                list(host, params.getOrDefault("tag1", ""), params.getOrDefault("tag2", ""),
                        number(params.get("start"), 0), number(params.get("rn"), 100)));
    }

    /** The JSONP answer for one page of the set of tag1 and tag2. */
    public static String list(String host, String tag1, String tag2, int start, int rn) {
        Object[] set = find(tag1, tag2);
        int total = set == null ? 0 : (Integer) set[3];
        StringBuilder data = new StringBuilder();
        for (int n = Math.max(start, 0); n < total && n < start + rn; n++) {
            int[] size = thumbnailSize(n);
            String base = "http://" + host + "/pic/" + set[0] + "/" + n;
            if (data.length() > 0) {
                data.append(',');
            }
            data.append("{\"thumbnail_url\":\"").append(base).append("_t.jpg\",")
                    .append("\"image_url\":\"").append(base).append(".jpg\",")
                    .append("\"from_url\":\"http://").append(host).append("/from/").append(set[0])
                    .append('/').append(n).append("\",")
                    .append("\"thumbnail_width\":").append(size[0]).append(',')
                    .append("\"thumbnail_height\":").append(size[1]).append('}');
        }
        return "listjson({\"tag1\":\"" + tag1 + "\",\"tag2\":\"" + tag2 + "\",\"total_number\":" + total
                + ",\"start\":" + start + ",\"data\":[" + data + "]})";
    }

    /** /pic/slug/n_t.jpg is the thumbnail of picture n, /pic/slug/n.jpg the picture itself. */
    private static StandInServer.Answer picture(String host, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[3].matches("\\d+(_t)?\\.jpg")) {
            return new StandInServer.Answer(404, "text/plain", new byte[0]);
        }
        int n = Integer.parseInt(parts[3].replaceAll("\\D.*", ""));
        for (Object[] set : SETS) {
            if (set[0].equals(parts[2]) && n < (Integer) set[3]) {
                int[] size = thumbnailSize(n);
                int scale = parts[3].contains("_t") ? 1 : 3;
                return new StandInServer.Answer(200, "image/png",
                        StandInServer.image(host + path, size[0] * scale, size[1] * scale));
            }
        }
        return new StandInServer.Answer(404, "text/plain", new byte[0]);
    }

    private static Object[] find(String tag1, String tag2) {
        for (Object[] set : SETS) {
            if (set[1].equals(tag1) && set[2].equals(tag2)) {
                return set;
            }
        }
        return null;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}

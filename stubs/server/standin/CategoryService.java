package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the portal's site-category service (AppConstants.getCategoryUrl): a GET of
 * /cms/native/<country>/app_category_data.json answers that country's popular sites and site
 * categories as {"head":{"version"},"body":{"pop":[{title,url}],"categories":[{itemTitle,icon,
 * items:[{title,url}]}]}}. The version is newer than the one the app's assets ship, so the app
 * replaces its stored category file with this answer. An unknown country gets 404.
 */
final class CategoryService implements StandInServer.Service {

    private static final Pattern PATH = Pattern.compile("/cms/native/([a-z]+)/app_category_data\\.json");

    /** The version of the data below; the app's assets ship version 1. */
    static final int VERSION = 2;

    /** Per country: popular sites, then categories (title, icon, sites), each site as title|host. */
    private static final Map<String, String[][]> DATA = new LinkedHashMap<>();

    static {
        DATA.put("ar", new String[][] {
                {"", "", "Mail|mail.example.com", "Maps|maps.example.com", "Radio|radio.example.org"},
                {"Games", "sports", "Chess|chess.example.com", "Puzzles|puzzles.example.org"},
                {"News", "news", "Gulf News|gulf.example.com", "Daily|daily.example.net"},
        });
        DATA.put("en", new String[][] {
                {"", "", "Mail|mail.example.com", "Music|music.example.com"},
                {"Games", "sports", "Chess|chess.example.com", "Puzzles|puzzles.example.org"},
                {"Shopping", "shopping", "Books|books.example.com"},
        });
    }

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) {
        Matcher m = PATH.matcher(path);
        if (host == null || !host.endsWith("portal.example") || !m.matches()) {
            return null;
        }
        String[][] rows = DATA.get(m.group(1));
        if (rows == null) {
            return new StandInServer.Answer(404, "text/plain", new byte[0]);
        }
        StringBuilder doc = new StringBuilder("{\"head\":{\"version\":\"" + VERSION + "\"},\"body\":{\"pop\":");
        sites(rows[0], doc);
        doc.append(",\"categories\":[");
        for (int i = 1; i < rows.length; i++) {
            doc.append(i > 1 ? "," : "").append("{\"itemTitle\":\"").append(rows[i][0])
                    .append("\",\"icon\":\"").append(rows[i][1]).append("\",\"items\":");
            sites(rows[i], doc);
            doc.append('}');
        }
        doc.append("]}}");
        return StandInServer.Answer.text("application/json; charset=utf-8", doc.toString());
    }

    private static void sites(String[] row, StringBuilder doc) {
        doc.append('[');
        for (int i = 2; i < row.length; i++) {
            String[] site = row[i].split("\\|");
            doc.append(i > 2 ? "," : "").append("{\"title\":\"").append(site[0])
                    .append("\",\"url\":\"http://").append(site[1]).append("/\"}");
        }
        doc.append(']');
    }
}

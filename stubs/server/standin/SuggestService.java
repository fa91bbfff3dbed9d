/*
 * Answers suggestion requests for three hosts by matching the decoded prefix parameter against a
 * fixed twenty-word list, and returns null for any other host or path; unlike the real engines,
 * the suggestions never go beyond that list.
 */
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the three search engines' suggestion services (AppConstants.getSuggestUrl):
 * Google's toolbar XML, Yahoo's "gossip" JSON and Bing's OpenSearch JSON. Each answers with the
 * words of its list that start with the typed prefix, in that engine's format.
 */
final class SuggestService implements StandInServer.Service {

    /** The word list the suggestions come from. */
    static final String[] WORDS = {
        "weather", "weather today", "weather tomorrow", "weather radar", "weather map",
        "weather forecast", "web", "webmail", "news", "news today", "newspaper", "music",
        "movies", "maps", "mail", "football", "football scores", "food", "translate", "travel",
    };

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (host == null) {
            return null;
        }
        if (host.endsWith("google.com") && path.equals("/complete/search")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
            for (String word : matches(param(query, "q"))) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(word)
                        .append("\"/></CompleteSuggestion>");
            }
            return StandInServer.Answer.text("text/xml; charset=utf-8", xml.append("</toplevel>").toString());
        }
        if (host.equals("sugg.search.yahoo.com") && path.startsWith("/sg")) {
            String prefix = param(query, "command");
            StringBuilder json = new StringBuilder("{\"gossip\":{\"qry\":\"").append(prefix).append("\",\"results\":[");
            List<String> words = matches(prefix);
            for (int i = 0; i < words.size(); i++) {
                json.append(i == 0 ? "" : ",").append("{\"key\":\"").append(words.get(i)).append("\"}");
            }
            return StandInServer.Answer.text("application/json", json.append("]}}").toString());
        }
        if (host.equals("api.bing.com") && path.equals("/osjson.aspx")) {
            String prefix = param(query, "query");
            StringBuilder json = new StringBuilder("[\"").append(prefix).append("\",[");
            List<String> words = matches(prefix);
            for (int i = 0; i < words.size(); i++) {
                json.append(i == 0 ? "" : ",").append('"').append(words.get(i)).append('"');
            }
            return StandInServer.Answer.text("application/json", json.append("]]").toString());
        }
        return null;
    }

    /** The words that start with the prefix, in list order. */
    static List<String> matches(String prefix) {
        List<String> words = new ArrayList<>();
        String p = prefix.toLowerCase(Locale.ROOT);
        for (String word : WORDS) {
            // An empty or absent prefix gives no suggestions, because param returns "" in that
            // case.
            if (!p.isEmpty() && word.startsWith(p)) {
                words.add(word);
            }
        }
        return words;
    }

    /** The decoded value of a query parameter, "" when absent. */
    static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}

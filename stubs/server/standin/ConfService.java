package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the remote settings server (AppConstants.getConfUrl): it answers with the settings
 * it holds, in the "api" object the app parses. It holds no search override by default: the app
 * keeps Yahoo under a hidden key that no list from a server can hold, so a search list would drop it.
 */
public final class ConfService implements StandInServer.Service {

    /** The search engines it hands out, key to result URL: none unless a test puts some. */
    public static final Map<String, String> SEARCH = new LinkedHashMap<>();

    static {
        reset();
    }

    public static void reset() {
        SEARCH.clear();
    }

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (!path.endsWith("/portal/api_update")) {
            return null;
        }
        return StandInServer.Answer.text("application/json", conf());
    }

    static String conf() {
        StringBuilder search = new StringBuilder();
        for (Map.Entry<String, String> engine : SEARCH.entrySet()) {
            search.append(search.length() == 0 ? "" : ",")
                    .append("{\"key\":\"").append(engine.getKey()).append("\",\"url\":\"")
                    .append(engine.getValue()).append("\"}");
        }
        return "{\"api\":{" + (SEARCH.isEmpty() ? "" : "\"search\":[" + search + "]") + "}}";
    }
}

package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback server (AppConstants.getFeedbackUrl): it takes the posted forms of
 * the feedback screen (type 1) and of the crash report (type 0), keeps each, and answers
 * {"result":0} for a form it took, or {"result":1} for one without content or of an unknown type.
 */
public final class FeedbackService implements StandInServer.Service {

    private static final List<Map<String, String>> RECEIVED = new ArrayList<>();

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (!path.endsWith("/portal/feedback/send_feedback.php")) {
            return null;
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        String type = form.getOrDefault("type", "");
        boolean hasText = !form.getOrDefault("content", "").isEmpty();
        int result = (type.equals("0") || type.equals("1")) && hasText ? 0 : 1;
        if (result == 0) {
            synchronized (RECEIVED) {
                RECEIVED.add(form);
            }
        }
        return StandInServer.Answer.text("application/json", "{\"result\":" + result + "}");
    }

    /** The forms taken so far, oldest first. */
    public static List<Map<String, String>> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static void clear() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}

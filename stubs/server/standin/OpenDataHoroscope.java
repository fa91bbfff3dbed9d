package standin;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the horoscope of the open data service (opendata.example/api.php, resource
 * xingzuo). The query names a sign as "<sign>运势"; the answer holds the sign's name and rows per
 * period (t 1 today, 2 tomorrow, 3 this week) and aspect (key1), with the rating in value1 and, for
 * today's overall and work rows and the week's overall row, the best match, the lucky number and
 * the lucky day (MMdd) in value2. Ratings come from the sign's table row: today's as held,
 * tomorrow's one step on (5 wraps to 1), the week's the rounded mean of both. An unknown sign gets
 * an empty data list.
 */
final class OpenDataHoroscope implements StandInServer.Service {

    /** Sign, best match, lucky number, lucky weekday (1 Monday), today's overall/work/love/wealth. */
    private static final Object[][] SIGNS = {
        { "白羊", "狮子座", "7", 2, 4, 3, 5, 2 },
        { "金牛", "处女座", "6", 5, 3, 4, 2, 5 },
        { "双子", "天秤座", "5", 3, 5, 2, 4, 3 },
        { "巨蟹", "双鱼座", "2", 1, 2, 3, 4, 4 },
        { "狮子", "射手座", "1", 7, 5, 4, 3, 1 },
        { "处女", "魔羯座", "4", 4, 3, 5, 2, 3 },
        { "天秤", "水瓶座", "9", 6, 2, 2, 5, 4 },
        { "天蝎", "巨蟹座", "8", 2, 4, 5, 3, 2 },
        { "射手", "白羊座", "3", 5, 3, 1, 4, 5 },
        { "魔羯", "金牛座", "10", 3, 2, 4, 1, 3 },
        { "水瓶", "双子座", "11", 1, 5, 3, 2, 4 },
        { "双鱼", "天蝎座", "12", 6, 1, 2, 5, 2 },
    };

    private static final String[] ASPECTS = { "综合运势", "工作运势", "爱情运势", "财运运势" };

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (!"opendata.example".equals(host) || !path.endsWith("/api.php")) {
            return null;
        }
        java.util.Map<String, String> p = Cities.params(query);
        if (!"xingzuo".equals(p.get("resource_name"))) {
            return null;
        }
        try {
            String asked = p.getOrDefault("query", "");
            JSONArray data = new JSONArray();
            for (Object[] sign : SIGNS) {
                if (asked.equals(sign[0] + "运势")) {
                    data.put(entry(sign, LocalDate.now()));
                }
            }
            JSONObject answer = new JSONObject().put("status", "0").put("data", data);
            return StandInServer.Answer.text("application/json; charset=utf-8", answer.toString());
        } catch (JSONException e) {
            return new StandInServer.Answer(400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    static int tomorrow(int rating) {
        return rating % 5 + 1;
    }

    private static JSONObject entry(Object[] sign, LocalDate today) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int a = 0; a < ASPECTS.length; a++) {
            int rating = (Integer) sign[4 + a];
            JSONObject row = row("1", ASPECTS[a], rating);
            if (a == 0) {
                row.put("value2", sign[1]);
            } else if (a == 1) {
                row.put("value2", sign[2]);
            }
            rows.put(row);
            if (a != 1) {
                rows.put(row("2", ASPECTS[a], tomorrow(rating)));
            }
            if (a < 2) {
                JSONObject week = row("3", ASPECTS[a], Math.round((rating + tomorrow(rating)) / 2f));
                if (a == 0) {
                    LocalDate day = today.with(DayOfWeek.MONDAY).plusDays((Integer) sign[3] - 1);
                    week.put("value2", day.format(DateTimeFormatter.ofPattern("MMdd")));
                }
                rows.put(week);
            }
        }
        JSONObject info = new JSONObject().put("name", sign[0] + "座");
        return new JSONObject().put("info", new JSONArray().put(info)).put("row", rows);
    }

    private static JSONObject row(String period, String aspect, int rating) throws JSONException {
        return new JSONObject().put("t", period).put("key1", aspect).put("value1", String.valueOf(rating));
    }
}

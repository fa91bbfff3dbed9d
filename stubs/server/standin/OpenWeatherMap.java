package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the weather service (api.openweathermap.org): find/city by coordinates (the
 * nearest city in its table), weather/city by city id, and forecast/city by city id (three-hourly
 * readings for today and the next five days, worked out from the city's readings). Temperatures
 * are in Kelvin, as the service gives them. An unknown city gets 404.
 */
final class OpenWeatherMap implements StandInServer.Service {

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (!"api.openweathermap.org".equals(host)) {
            return null;
        }
        try {
            if (path.endsWith("/find/city")) {
                java.util.Map<String, String> p = Cities.params(query);
                Cities.City city = Cities.nearest(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")), 60);
                JSONArray list = new JSONArray();
                if (city != null) {
                    list.put(current(city));
                }
                return json(new JSONObject().put("message", "").put("cod", "200").put("count", list.length()).put("list", list));
            }
            Cities.City city = Cities.byId(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
            if (city == null) {
                return new StandInServer.Answer(404, "application/json", "{\"cod\":\"404\",\"message\":\"not found\"}".getBytes("UTF-8"));
            }
            if (path.contains("/weather/city/")) {
                return json(current(city));
            }
            if (path.contains("/forecast/city/")) {
                return json(forecast(city));
            }
        } catch (JSONException | RuntimeException e) {
            return new StandInServer.Answer(400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        return null;
    }

    private static StandInServer.Answer json(JSONObject o) {
        return StandInServer.Answer.text("application/json; charset=utf-8", o.toString());
    }

    static double kelvin(double c) {
        return Math.round((c + 273.15) * 100) / 100.0;
    }

    /** Now's reading of the city. */
    static JSONObject current(Cities.City c) throws JSONException {
        JSONObject o = reading(c, c.tempC, c.tempC - 2, c.tempC + 3, c.weatherId, c.icon, c.description);
        o.put("id", c.id).put("name", c.name).put("dt", System.currentTimeMillis() / 1000);
        o.put("coord", new JSONObject().put("lat", c.lat).put("lon", c.lon));
        return o;
    }

    private static JSONObject reading(Cities.City c, double temp, double min, double max, int id, String icon,
            String description) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("main", new JSONObject().put("temp", kelvin(temp)).put("temp_min", kelvin(min))
                .put("temp_max", kelvin(max)).put("pressure", c.pressure).put("humidity", c.humidity));
        o.put("wind", new JSONObject().put("speed", c.wind).put("deg", 180));
        o.put("weather", new JSONArray().put(new JSONObject().put("id", id).put("main", description)
                .put("description", description).put("icon", icon)));
        return o;
    }

    /**
     * Three-hourly readings (UTC) from today 00:00 for six days. Day d is shifted from the city's
     * temperature by ((id + d) % 5) - 2 degrees and swings 4 degrees over the day; odd days are
     * scattered clouds, even days keep the city's weather.
     */
    static JSONObject forecast(Cities.City c) throws JSONException {
        JSONArray list = new JSONArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int d = 0; d < 6; d++) {
            double dayTemp = c.tempC + ((c.id + d) % 5) - 2;
            boolean odd = d % 2 == 1;
            for (int h = 0; h < 24; h += 3) {
                double t = Math.round((dayTemp + 4 * Math.sin((h - 9) * Math.PI / 12)) * 10) / 10.0;
                JSONObject o = reading(c, t, t - 0.5, t + 0.5, odd ? 802 : c.weatherId, odd ? "03d" : c.icon,
                        odd ? "scattered clouds" : c.description);
                o.put("dt", today.plusDays(d).atTime(h, 0).toEpochSecond(ZoneOffset.UTC));
                o.put("dt_txt", String.format("%s %02d:00:00", today.plusDays(d), h));
                list.put(o);
            }
        }
        JSONObject city = new JSONObject().put("id", c.id).put("name", c.name)
                .put("coord", new JSONObject().put("lat", c.lat).put("lon", c.lon));
        return new JSONObject().put("cod", "200").put("city", city).put("cnt", list.length()).put("list", list);
    }
}

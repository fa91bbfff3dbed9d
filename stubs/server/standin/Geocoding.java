package standin;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the geocoding service (maps.googleapis.com/maps/api/geocode/json): latlng=lat,lng
 * gives the nearest city of the table within 60 km, address=name the city of that name; each as
 * one result with its formatted address, address components (locality, country) and geometry.
 * Nothing found gives an empty result list with status ZERO_RESULTS.
 */
final class Geocoding implements StandInServer.Service {

    @Override
    public StandInServer.Answer answer(String host, String path, String query, byte[] body) throws IOException {
        if (!"maps.googleapis.com".equals(host) || !path.endsWith("/geocode/json")) {
            return null;
        }
        java.util.Map<String, String> p = Cities.params(query);
        Cities.City city = null;
        try {
            if (p.containsKey("latlng")) {
                String[] ll = p.get("latlng").split(",");
                city = Cities.nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), 60);
            } else if (p.containsKey("address")) {
                city = Cities.byName(p.get("address"));
            }
            JSONArray results = new JSONArray();
            if (city != null) {
                JSONArray components = new JSONArray()
                        .put(new JSONObject().put("long_name", city.name).put("short_name", city.name)
                                .put("types", new JSONArray().put("locality").put("political")))
                        .put(new JSONObject().put("long_name", city.country).put("short_name", city.country)
                                .put("types", new JSONArray().put("country").put("political")));
                results.put(new JSONObject().put("formatted_address", city.name + ", " + city.country)
                        .put("address_components", components)
                        .put("geometry", new JSONObject().put("location",
                                new JSONObject().put("lat", city.lat).put("lng", city.lon))));
            }
            JSONObject answer = new JSONObject().put("results", results)
                    .put("status", city != null ? "OK" : "ZERO_RESULTS");
            return StandInServer.Answer.text("application/json; charset=utf-8", answer.toString());
        } catch (JSONException | RuntimeException e) {
            return new StandInServer.Answer(400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }
}

package standin;

/**
 * The places the weather and geocoding stand-ins know: each city's weather-service id, name,
 * country, coordinates and its readings (temperature in Celsius, humidity, pressure, wind, and the
 * weather code with its icon and description).
 */
final class Cities {

    static final class City {
        final int id;
        final String name;
        final String country;
        final double lat;
        final double lon;
        final double tempC;
        final int humidity;
        final int pressure;
        final double wind;
        final int weatherId;
        final String icon;
        final String description;

        City(int id, String name, String country, double lat, double lon, double tempC, int humidity,
                int pressure, double wind, int weatherId, String icon, String description) {
            this.id = id;
            this.name = name;
            this.country = country;
            this.lat = lat;
            this.lon = lon;
            this.tempC = tempC;
            this.humidity = humidity;
            this.pressure = pressure;
            this.wind = wind;
            this.weatherId = weatherId;
            this.icon = icon;
            this.description = description;
        }
    }

    static final City[] ALL = {
        new City(5815135, "Washington", "United States", 38.9072, -77.0369, 17, 60, 1016, 3.1, 800, "01d", "sky is clear"),
        new City(5128581, "New York", "United States", 40.7128, -74.0060, 15, 66, 1014, 4.6, 803, "04d", "broken clouds"),
        new City(2643743, "London", "United Kingdom", 51.5074, -0.1278, 11, 81, 1009, 5.7, 500, "10d", "light rain"),
        new City(1850147, "Tokyo", "Japan", 35.6895, 139.6917, 21, 58, 1019, 2.4, 801, "02d", "few clouds"),
        new City(1642911, "Jakarta", "Indonesia", -6.2088, 106.8456, 31, 78, 1008, 2.0, 211, "11d", "thunderstorm"),
        new City(1650357, "Bandung", "Indonesia", -6.9175, 107.6191, 24, 80, 1011, 1.5, 802, "03n", "scattered clouds"),
        new City(1609350, "Bangkok", "Thailand", 13.7563, 100.5018, 33, 70, 1007, 2.8, 501, "10n", "moderate rain"),
        new City(3469058, "Brasilia", "Brazil", -15.7939, -47.8828, 26, 55, 1013, 3.3, 800, "01n", "sky is clear"),
        new City(1261481, "New Delhi", "India", 28.6139, 77.2090, 34, 40, 1005, 2.2, 721, "50d", "haze"),
        new City(360630, "Cairo", "Egypt", 30.0444, 31.2357, 29, 35, 1012, 4.0, 800, "01d", "sky is clear"),
        new City(498817, "Saint Petersburg", "Russia", 59.9343, 30.3351, -4, 86, 1021, 6.1, 601, "13d", "snow"),
    };

    private Cities() {
    }

    static City byId(int id) {
        for (City c : ALL) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The city whose name matches the text, ignoring case and surrounding spaces, else null. */
    static City byName(String name) {
        for (City c : ALL) {
            if (c.name.equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return null;
    }

    /** The nearest city within maxKm of the point, else null. */
    static City nearest(double lat, double lon, double maxKm) {
        City best = null;
        double bestKm = maxKm;
        for (City c : ALL) {
            double km = distanceKm(lat, lon, c.lat, c.lon);
            if (km <= bestKm) {
                best = c;
                bestKm = km;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Splits a query string into its decoded parameters. */
    static java.util.Map<String, String> params(String query) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1),
                        java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}

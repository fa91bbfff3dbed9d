/*
 * Finds the user's position and turns coordinates into place names. startLocationUpdates registers
 * one shared listener on the GPS and network providers, and the first fix stops updates and is
 * handed to a LocationSaveThread. geocodeLocation reverse-geocodes coordinates through the Google
 * Geocoding API, stores the result in AppConfig and reports it to callbacks registered with
 * addListener. notifyLocationFailed reports a failed attempt to the same callbacks. The remaining
 * methods geocode an address, format coordinates for display, and build city lists from assets, a
 * built-in default set and saved cards.
 */
package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.callback.ResultCallback;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.CardColumn;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.network.UrlBuilder;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationUtils {
    /**
     * Holds WeakReference objects wrapping ResultCallback instances, so this list does not keep a
     * callback reachable. Cleared entries are skipped during notification but stay in the list
     * until removeListener is called with the same reference object.
     */
    private static List listeners = new ArrayList();

    /**
     * One instance serves both providers, so a single removeUpdates call in stopLocationUpdates
     * ends updates from both.
     */
    private static final LocationListener locationListener = new LocationUpdateListener();

    /**
     * Returns null both when parsing fails and when any step throws, but only the parse-failure
     * path calls notifyLocationFailed. An exception from the network call therefore ends with no
     * callback invoked. On success the result is saved before onResult is delivered to each live
     * callback.
     */
    public static LocationInfo geocodeLocation(Location location) {
        LocationInfo info = null;
        try {
            // Captured before the request and stored in the info as its language code, e.g. "id"
            // for Indonesian.
            String lang_str = LocaleUtil.getCurrentLanguageCode();
            Context context = Hao123App.appContext;
            info = new LocationInfo();
            info.setLatitude(location.getLatitude());
            info.setLongitude(location.getLongitude());
            info.setLangString(lang_str);

            ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

            // Coordinates go into the query string as Java's default double text. For example,
            // latitude -6.2115 and longitude 106.8452 give latlng=-6.2115,106.8452. The header
            // list stays empty.
            String latlngUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + location.getLatitude() + "," + location.getLongitude() + "&sensor=false&language="
                    + LocaleUtil.getCurrentLocale().getLanguage();
            String json = NetworkClient.postForm(latlngUrl, headers, NetworkClient.slowParams);
            info = parseGeocodeResponse(json, info, false);
            if (null == info) {
                Logger.error("LocationUtils", "failed:get CityLocation");
                notifyLocationFailed();
                return info;
            }
            // The info's JSON text replaces any location data stored earlier.
            AppConfig.getInstance().setLocationData(info.toJson().toString());

            if (LocationUtils.listeners != null) {
                for (int i = 0; i < LocationUtils.listeners.size(); ++i) {
                    ResultCallback listener = (ResultCallback) ((WeakReference) LocationUtils.listeners
                            .get(i)).get();
                    if (listener != null) {
                        listener.onResult(info);
                    }
                }
            }
        } catch (Exception ex) {
            info = null;
        }
        return info;
    }

    /**
     * The parser's return value is ignored, so this never returns null. After a failed request or
     * parse, the caller gets an info holding only the fields set before the error. Latitude and
     * longitude come from the response only when its "geometry" is present.
     */
    public static LocationInfo geocodeAddress(String address) {
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        // These pairs are handed to UrlBuilder together with the base URL to form the request, not
        // sent as HTTP headers.
        headers.add(new BasicNameValuePair("address", address));
        headers.add(new BasicNameValuePair("sensor", "false"));
        headers.add(new BasicNameValuePair("language", LocaleUtil.getCurrentLocale().getLanguage()));
        String requestUrl = "https://maps.googleapis.com/maps/api/geocode/json?";

        requestUrl = UrlBuilder.buildUrl(requestUrl.replace("?", ""), headers);

        Context context = Hao123App.appContext;
        String jsonResponse = NetworkClient.downloadString(requestUrl);
        LocationInfo info = new LocationInfo();
        parseGeocodeResponse(jsonResponse, info, true);
        return info;
    }

    /**
     * Only the first result is used, and only the first entry of each component's "types" is
     * checked. A later component of the same type overwrites an earlier one. A missing key stops
     * parsing at that point and returns null, leaving info with whatever was already set. For example, an empty
     * "results" array leaves both address and city unset.
     */
    private static LocationInfo parseGeocodeResponse(String jsonResponse, LocationInfo info,
            boolean needGeo) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            JSONObject joResult = jsonArray.getJSONObject(0);
            // A result without "formatted_address" ends parsing here, before either address or
            // city is set.
            String address = joResult.getString("formatted_address");
            info.setAddress(address);
            JSONArray component_array = null;
            component_array = joResult.getJSONArray("address_components");
            int component_array_length = component_array.length();
            String city_town = "";
            String admin_area_2 = "";
            String admin_area_1 = "";
            String natural_feature = "";
            for (int k = 0; k < component_array_length; k++) {
                JSONArray types_array = component_array.getJSONObject(k).getJSONArray("types");
                // Only index 0 is read, so a component typed ["political", "locality"] is not
                // counted as a locality.
                String value = types_array.getString(0);

                if (value.equals("locality")) {
                    city_town = component_array.getJSONObject(k).getString("long_name");
                }
                if (value.equals("administrative_area_level_2")) {
                    admin_area_2 = component_array.getJSONObject(k).getString("long_name");
                }
                if (value.equals("administrative_area_level_1")) {
                    admin_area_1 = component_array.getJSONObject(k).getString("long_name");
                }
                if (value.equals("natural_feature")) {
                    natural_feature = component_array.getJSONObject(k).getString("long_name");
                }
            }

            // Prefer locality, then admin areas, then natural feature, then the full address
            if (city_town.equals("")) {
                if (admin_area_2.equals("")) {
                    if (admin_area_1.equals("")) {
                        if (natural_feature.equals("")) {
                            natural_feature = address;
                        }
                        city_town = natural_feature;
                    } else {
                        city_town = admin_area_1;
                    }
                } else {
                    city_town = admin_area_2;
                }
            }

            info.setCityName(city_town);

            // Only geocodeAddress asks for coordinates; geocodeLocation keeps the device
            // coordinates it set before the request.
            if (needGeo) {
                try {
                    // A missing "geometry" or "location" makes optJSONObject return null and the
                    // next call throw. This inner catch keeps the address and city already set,
                    // and the method still returns info. A missing "lat" or "lng" gives NaN from
                    // optDouble.
                    JSONObject geoJo = joResult.optJSONObject("geometry").optJSONObject("location");
                    info.setLatitude(geoJo.optDouble("lat"));
                    info.setLongitude(geoJo.optDouble("lng"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            Logger.error("LocationUtils", ex.getMessage());
            return null;
        }

        return info;
    }

    /**
     * Whole degrees and minutes, truncated toward zero. For -6.9147: degrees=-6,
     * minutes=(int)(-54.88)=-54, giving "(6°54'S". Zero gets no hemisphere letter. The opening
     * parenthesis is closed by formatLongitude.
     */
    public static String formatLatitude(double lat) {
        int degrees = (int) lat;
        // Truncation means minutes never round up. For example, 1.9999 gives 59.99, which becomes
        // 59 and displays as 1°59' rather than 2°0'.
        int minutes = (int) ((lat - degrees) * 60);
        String latStr = "(" + (Math.abs(degrees)) + "°" + Math.abs(minutes) + "'";
        if (lat > 0) {
            latStr = latStr + "N";
        }
        if (lat < 0) {
            latStr = latStr + "S";
        }

        return latStr;
    }

    private static ArrayList loadCitiesFromAssets(String lang, String file) {
        ArrayList arrayList = new ArrayList();
        try {
            String textFile = "data/" + lang + "/" + file;
            AssetManager assetManager = Hao123App.getInstance().getAssets();
            InputStream inputStream = assetManager.open(textFile);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String jsonString = EncodingUtils.getString(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = null;
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                jsonObject = (JSONObject) jsonArray.get(i);
                LocationInfo info = LocationInfo.fromJson(jsonObject);
                arrayList.add(info);

            }
        } catch (Exception e) {
            Logger.error("LocationUtils", e.getMessage());
        }
        return arrayList;
    }

    /**
     * With no provider enabled, only a toast is shown and no callback is notified. Otherwise both
     * providers are asked for updates at most every 3000 ms and after at least 2 m of movement,
     * through the same listener. Whichever provider reports first therefore ends updates from
     * both. Exceptions from LocationManager, such as a missing location permission, are printed
     * and swallowed.
     */
    public static void startLocationUpdates() {
        try {
            if (!isLocationEnabled(Hao123App.appContext)) {
                Toast.makeText(Hao123App.appContext, R.string.s_no_location_provider,
                        Toast.LENGTH_SHORT).show();

            } else {
                LocationManager locationManager = (LocationManager) Hao123App.appContext
                        .getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 2,
                        locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 2,
                        locationListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The duplicate check uses WeakReference equality, which is identity, so two distinct
     * references to the same callback are both added.
     */
    public static synchronized void addListener(WeakReference listener) {
        if (!LocationUtils.listeners.contains(listener)) {
            LocationUtils.listeners.add(listener);
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                || (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Tries the cached GPS fix first and the network fix second; returns null when neither
     * provider has one.
     */
    public static Location getLastKnownLocation2(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (loc == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return loc;
    }

    /**
     * For 107.6098: degrees=107, minutes=(int)(36.588)=36, giving "107°36'E)". The trailing
     * parenthesis pairs with the one from formatLatitude.
     */
    public static String formatLongitude(double lng) {
        int degrees = (int) lng;

        int minutes = (int) ((lng - degrees) * 60);
        String lngStr = Math.abs(degrees) + "°" + Math.abs(minutes) + "'";
        if (lng > 0) {
            lngStr = lngStr + "E";
        }
        if (lng < 0) {
            lngStr = lngStr + "W";
        }

        lngStr = lngStr + ")";
        return lngStr;
    }

    public static ArrayList loadPrayCities(String lang) {
        String file = "pray_hot_cities";
        return loadCitiesFromAssets(lang, file);
    }

    /**
     * Called by LocationUpdateListener on the first fix and when every provider is disabled.
     */
    public static void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) Hao123App.appContext
                .getSystemService(Context.LOCATION_SERVICE);

        locationManager.removeUpdates(locationListener);
    }

    /**
     * Removal also matches by identity, so the caller must pass the same WeakReference object it
     * gave to addListener.
     */
    public static synchronized void removeListener(WeakReference listener) {
        LocationUtils.listeners.remove(listener);
    }

    /**
     * Builds a fixed JSON array of nine Indonesian cities, each with a name, latitude, longitude,
     * empty address and language "id". If a put throws, the cities added so far are still returned
     * as text.
     */
    public static String getDefaultCitiesJson() {
        JSONArray cities = new JSONArray();
        JSONObject bandungJsonObject = new JSONObject();
        try {
            bandungJsonObject.put("cityName", "Bandung");
            bandungJsonObject.put("lat", -6.914744400000000000);
            bandungJsonObject.put("lng", 107.6098111);
            bandungJsonObject.put("address", "");
            bandungJsonObject.put("langString", "id");
            cities.put(bandungJsonObject);

            JSONObject batamJsonObject = new JSONObject();
            batamJsonObject.put("cityName", "Batam");
            batamJsonObject.put("lat", 1.082827600000000000);
            batamJsonObject.put("lng", 104.030453500000000000);
            batamJsonObject.put("address", "");
            batamJsonObject.put("langString", "id");
            cities.put(batamJsonObject);

            JSONObject jakartaJsonObject = new JSONObject();
            jakartaJsonObject.put("cityName", "Jakarta");
            jakartaJsonObject.put("lat", -6.211544000000000000);
            jakartaJsonObject.put("lng", 106.845172000000000000);
            jakartaJsonObject.put("address", "");
            jakartaJsonObject.put("langString", "id");

            cities.put(jakartaJsonObject);

            JSONObject malangJsonObject = new JSONObject();
            malangJsonObject.put("cityName", "Malang");
            malangJsonObject.put("lat", -7.981894000000000000);
            malangJsonObject.put("lng", 112.626503000000000000);
            malangJsonObject.put("address", "");
            malangJsonObject.put("langString", "id");
            cities.put(malangJsonObject);

            JSONObject medanJsonObject = new JSONObject();
            medanJsonObject.put("cityName", "Medan");
            medanJsonObject.put("lat", 3.585242000000000000);
            medanJsonObject.put("lng", 98.67559790000001);
            medanJsonObject.put("address", "");
            medanJsonObject.put("langString", "id");
            cities.put(medanJsonObject);

            JSONObject padangJsonObject = new JSONObject();
            padangJsonObject.put("cityName", "Padang");
            padangJsonObject.put("lat", -0.953730000000000000);
            padangJsonObject.put("lng", 100.351997000000000000);
            padangJsonObject.put("address", "");
            padangJsonObject.put("langString", "id");
            cities.put(padangJsonObject);

            JSONObject palembangJsonObject = new JSONObject();
            palembangJsonObject.put("cityName", "Palembang");
            palembangJsonObject.put("lat", -2.991108300000000000);
            palembangJsonObject.put("lng", 104.756733300000000000);
            palembangJsonObject.put("address", "");
            palembangJsonObject.put("langString", "id");
            cities.put(palembangJsonObject);

            JSONObject semarangJsonObject = new JSONObject();
            semarangJsonObject.put("cityName", "Semarang");
            semarangJsonObject.put("lat", -6.966666700000000000);
            semarangJsonObject.put("lng", 110.4166667);
            semarangJsonObject.put("address", "");
            semarangJsonObject.put("langString", "id");
            cities.put(semarangJsonObject);

            JSONObject surabayaJsonObject = new JSONObject();
            surabayaJsonObject.put("cityName", "Surabaya");
            surabayaJsonObject.put("lat", -7.289166000000000000);
            surabayaJsonObject.put("lng", 112.734398);
            surabayaJsonObject.put("address", "");
            surabayaJsonObject.put("langString", "id");
            cities.put(surabayaJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cities.toString();
    }

    /**
     * Asset cities come first in file order, followed by saved weather cards in _id order. A saved
     * city is skipped if the list already contains an equal LocationInfo, as judged by
     * LocationInfo's equals, or if it is marked as the current location.
     */
    public static ArrayList loadWeatherCities(String lang) {
        ArrayList totalList = new ArrayList();

        String textFile = "weather_cities";
        ArrayList arrayList = loadCitiesFromAssets(lang, textFile);

        totalList.addAll(arrayList);

        ArrayList savedCityList = loadCitiesFromDb();
        for (int i = 0; i < savedCityList.size(); i++) {
            if (!totalList.contains(savedCityList.get(i))) {
                if (!((LocationInfo) savedCityList.get(i)).isCurrentLocation()) {
                    totalList.add((LocationInfo) savedCityList.get(i));
                }
            }
        }

        return totalList;
    }

    /**
     * Calls onFinish, not onResult, on each callback that is still reachable.
     * LocationUpdateListener uses it when every provider is disabled, and geocodeLocation uses it
     * when parsing fails.
     */
    static void notifyLocationFailed() {

        if (LocationUtils.listeners != null) {
            for (int i = 0; i < LocationUtils.listeners.size(); ++i) {
                ResultCallback listener = (ResultCallback) ((WeakReference) LocationUtils.listeners
                        .get(i)).get();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }

    }

    /**
     * Selects cards with style value "5" and the current language code, ordered by _id, and parses
     * each card's specific key as LocationInfo JSON. A null query result gives an empty list.
     */
    private static ArrayList loadCitiesFromDb() {
        ArrayList list = new ArrayList();
        String lang = LocaleUtil.getCurrentLanguageCode();
        List<CardInfo> cardList = CardController.getInstance().queryCards(
                CardColumn.style + "=? and " + CardColumn.lang + "=?",
                new String[] {
                        "5", lang
                }, CardColumn._id.name());
        if (null != cardList) {
            for (int i = 0; i < cardList.size(); i++) {
                LocationInfo info = LocationInfo.fromJsonString(cardList.get(i).getSpecificKey());
                list.add(info);
            }
        }

        return list;
    }

}

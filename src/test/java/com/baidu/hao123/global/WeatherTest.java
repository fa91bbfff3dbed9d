/*
 * Exercises the weather card on the main screen, the weather screen it opens, the city search in
 * the subscription screen, and WeatherModel parsing and WeatherCache freshness. The shadow
 * LocationManager supplies GPS fixes and the shadow ConnectivityManager switches the network on or
 * off. Static helpers find views, follow started intents into built activities and count forecast
 * rows. LocationUtils keeps its listeners in a static list, so a @Before hook empties it and each
 * test's fixes reach only that test's listeners. The cache test changes the default time zone and
 * restores it in a finally block.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.activity.WeatherActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.WeatherCache;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.LocationUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The weather card and screen, the device location and the city search. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends AppTestBase {

    @Before
    public void resetLocationListeners() throws Exception {
        clearLocationListeners();
    }

    /**
     * The private static field is read by reflection; get(null) works because it is static.
     * Without clearing it, listeners from an earlier test would stay registered.
     */
    static void clearLocationListeners() throws Exception {
        Field listeners = LocationUtils.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
    }

    /**
     * Builds a GPS-provider fix at the given coordinates, stamped with the current time.
     */
    static Location place(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Turns GPS on and gives it a last fix, or none. */
    static LocationManager deviceAt(Location fix) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled even when fix is null, giving a working provider with no last known
        // location, the case the city test relies on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return lm;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The card on the main screen holding the view with this id. */
    static View card(Activity main, int id) {
        View v = main.findViewById(id);
        assertNotNull(v);
        // Climbs to the first ancestor with a click listener, taken as the card; the loop ends
        // only on such a listener, so the view must sit inside one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Consumes the next intent the source started, checks its target class, builds that activity
     * through setup from the same intent, and idles the main looper so work posted during setup
     * has run.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network; offline clears the active network to null.
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    static int forecastDays(WeatherActivity weather) {
        ListView list = (ListView) weather.findViewById(R.id.list_forecast);
        // Counts 0 while the forecast adapter is unset, so waitFor can poll before data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void weatherCardAndScreenFollowTheDeviceLocation() throws Exception {
        // The fix at 51.51, -0.13 must resolve to London, whose reading fills the card and is
        // saved as the location.
        LocationManager lm = deviceAt(place(51.51, -0.13));
        CardMainActivity main = AppStartTest.startApp();
        waitFor("London on the card", () -> text(main, R.id.txt_weather_city).equals("London"));
        assertEquals("11\u00b0", text(main, R.id.txt_weather_temp));
        assertEquals(DateUtil.getCurrentDate(), text(main, R.id.txt_weather_date));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_data).getVisibility());
        assertEquals("London", AppConfig.getInstance().getLocationData().getCityName());

        // The card opens the weather screen with its cached reading; the forecast days follow.
        card(main, R.id.txt_weather_city).performClick();
        WeatherActivity weather = open(main, WeatherActivity.class);
        assertEquals("London", text(weather, R.id.txt_weather_city));
        // The screen first shows the card's cached reading, and the forecast loads later, so this
        // waits for at least four day rows.
        waitFor("the forecast", () -> forecastDays(weather) >= 4);
        View day = ((ListView) weather.findViewById(R.id.list_forecast)).getAdapter().getView(0, null, null);
        // Row 0 is built with a null convertView and parent; its high-temperature text begins with
        // H.
        assertTrue(((TextView) day.findViewById(R.id.txt_weather_temp_heigh)).getText().toString().startsWith("H"));

        // Refresh: the device has moved to Tokyo; the new fix brings Tokyo's weather and forecast.
        weather.findViewById(R.id.btn_reflesh).performClick();
        // London's reload ends first: a London reading shown after Tokyo is saved would put Tokyo's
        // name on the label, and the screen reloads only for a name its label lacks.
        View loading = weather.findViewById(R.id.txt_loading);
        waitFor("the reload", () -> loading.getVisibility() == View.VISIBLE);
        waitFor("the reload's end", () -> loading.getVisibility() == View.GONE);
        shadowOf(lm).simulateLocation(place(35.68, 139.69));
        waitFor("Tokyo", () -> text(weather, R.id.txt_weather_city).equals("Tokyo"));
        assertEquals("21\u00b0", text(weather, R.id.txt_weather_temp));
        // The Tokyo fix also replaces London as AppConfig's saved location.
        assertEquals("Tokyo", AppConfig.getInstance().getLocationData().getCityName());

        // + opens the subscription's weather tab.
        weather.findViewById(R.id.btn_ok).performClick();
        Intent sub = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), sub.getComponent().getClassName());
        // The card_style extra must be 5, the same number the city test passes to
        // openSubscription.
        assertEquals(5, sub.getIntExtra("card_style", -1));
    }

    @Test
    public void citySearchAddsAWeatherCard() throws Exception {
        // GPS is on but has no fix, so the card falls back to the language's default city.
        deviceAt(null);
        CardMainActivity main = AppStartTest.startApp();
        // No location: the card shows the language's default city.
        waitFor("Washington on the card", () -> text(main, R.id.txt_weather_city).equals("Washington"));

        main.openSubscription(5);
        // Peeking leaves the intent queued, so getNextStartedActivity below still returns it;
        // toSub is kept to route the result back later.
        Intent toSub = shadowOf(main).peekNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<SubscriptionActivity> subCtl =
                Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SubscriptionActivity sub = subCtl.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView input = ((com.baidu.hao123.global.view.EditTextWrapper) sub.findViewById(R.id.txt_weather_input)).getEditText();
        View search = sub.findViewById(R.id.btn_enter);

        // A name the geocoder doesn't know: the search says so and unlocks.
        input.setText("Atlantis");
        search.performClick();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(sub.getString(R.string.add_new_weather_city_error), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isEnabled());

        // A known one: confirmed, it joins the list, and leaving the page adds its card.
        input.setText("Cairo");
        search.performClick();
        waitFor("a dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // button1 is the dialog's positive button; confirming adds the city to the list.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ListView cities = (ListView) sub.findViewById(R.id.weather_cities_listview);
        List<String> names = new ArrayList<>();
        // Gathers every city name so that a failed check prints the whole list.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            names.add(((com.baidu.hao123.global.util.LocationInfo) cities.getAdapter().getItem(i)).getCityName());
        }
        assertTrue(names.toString(), names.contains("Cairo"));
        // OK sets the screen's result; after teardown, receiveResult hands that result to main
        // under the original request intent, as a returning screen would.
        sub.findViewById(R.id.btn_ok).performClick();
        subCtl.pause().stop().destroy();
        shadowOf(main).receiveResult(toSub, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The new card's text joins temperature, city and today's date, here 29° and Cairo.
        waitFor("Cairo on the card", () -> AppStartTest.cardTexts(main).contains("29\u00b0 Cairo " + DateUtil.getCurrentDate()));
    }

    @Test
    public void weatherScreenRetriesWhenOffline() throws Exception {
        setOnline(false);
        // Cairo reaches the screen as a saved grid item under the card extra while the network is
        // off.
        com.baidu.hao123.global.util.LocationInfo cairo = com.baidu.hao123.global.util.LocationInfo.fromJsonString(
                "{\"cityName\":\"Cairo\",\"lat\":30.0444,\"lng\":31.2357,\"address\":\"\",\"langString\":\"en\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class)
                .putExtra("card", cairo.toSavedGridItem());
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the reload panel shows and the temperature reads not_available.
        assertEquals(View.VISIBLE, weather.findViewById(R.id.layout_reload).getVisibility());
        assertEquals(weather.getString(R.string.not_available), text(weather, R.id.txt_weather_temp));

        setOnline(true);
        weather.findViewById(R.id.btn_reload).performClick();
        // The panel hides as soon as the click is handled, before any data arrives.
        assertEquals(View.GONE, weather.findViewById(R.id.layout_reload).getVisibility());
        waitFor("the forecast", () -> forecastDays(weather) >= 4);
        assertEquals("Cairo", text(weather, R.id.txt_weather_city));
        assertEquals("29\u00b0", text(weather, R.id.txt_weather_temp));
        // Advances the main looper's clock by a second so delayed tasks run; only then must the
        // loading label be gone.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, weather.findViewById(R.id.txt_loading).getVisibility());
    }

    @Test
    public void weatherModelParsing() throws Exception {
        // Temperatures come in kelvin and the model holds Celsius: 293.15, 283.15 and 303.15
        // become 20, 10 and 30.
        JSONObject city = new JSONObject("{\"id\":7,\"name\":\"Here\",\"coord\":{\"lat\":1.5,\"lon\":2.5},"
                + "\"main\":{\"temp\":293.15,\"temp_min\":283.15,\"temp_max\":303.15,\"pressure\":1000,\"humidity\":50},"
                + "\"dt\":99,\"wind\":{\"speed\":3.5},\"weather\":[{\"id\":500,\"description\":\"rain\",\"icon\":\"10n\"}]}");
        WeatherModel single = WeatherModel.parseSingle(city.toString());
        assertEquals("Here", single.cityName);
        assertEquals(7, single.cityId);
        assertEquals(20.0, single.temp, 1e-9);
        assertEquals(10.0, single.tempMin, 1e-9);
        assertEquals(30.0, single.tempMax, 1e-9);
        assertEquals("icons/weather/09d.png", single.icon);
        assertTrue(single.fetchTime > 0);

        // parseFirst reads the first element of the list array, here the same city object.
        WeatherModel first = WeatherModel.parseFirst(new JSONObject().put("list", new JSONArray().put(city)).toString());
        assertEquals("Here", first.cityName);
        // An empty list gives a blank model; broken JSON or an entry without "main" gives null.
        assertNull(WeatherModel.parseFirst("{\"list\":[]}").cityName);
        assertNull(WeatherModel.parseFirst("not json"));
        city.remove("main");
        assertNull(WeatherModel.parseSingle(city.toString()));
    }

    @Test
    public void forecastParsingKeepsWholeDaysAfterToday() throws Exception {
        // Today and the next three days are formatted like dt_txt dates, so entries fall on known
        // days whenever the test runs.
        String today = DateUtil.formatNow("yyyy-MM-dd");
        long day = 24L * 3600 * 1000;
        String d1 = DateUtil.formatDate(System.currentTimeMillis() + day, "yyyy-MM-dd");
        String d2 = DateUtil.formatDate(System.currentTimeMillis() + 2 * day, "yyyy-MM-dd");
        String d3 = DateUtil.formatDate(System.currentTimeMillis() + 3 * day, "yyyy-MM-dd");
        JSONArray list = new JSONArray()
                .put(entry(today + " 12:00:00", 300, "01d"))
                .put(entry(d1 + " 03:00:00", 280.15, "01d"))
                .put(entry(d1 + " 12:00:00", 290.15, "04n"))
                .put(entry(d1 + " 21:00:00", 285.15, "01d"))
                .put(entry(d2 + " 09:00:00", 276.15, "13d"))
                .put(entry(d3 + " 12:00:00", 270.15, "01d"));
        List<?> days = WeatherModel.parseForecast(new JSONObject().put("list", list).toString());
        // Today is skipped and the last day, never followed by another, is not added.
        assertEquals(2, days.size());
        // Day d1 has three readings: min 280.15 - 1 = 279.15 K is 6 °C, max 290.15 + 1 = 291.15 K
        // is 18 °C, and temp, time and icon come from the 12:00 reading, 290.15 K = 17 °C.
        WeatherModel first = (WeatherModel) days.get(0);
        assertEquals(6.0, first.tempMin, 1e-6);
        assertEquals(18.0, first.tempMax, 1e-6);
        assertEquals(17.0, first.temp, 1e-6);
        assertEquals("icons/weather/03d_2.png", first.icon);
        assertEquals(DateUtil.parseDate(d1 + " 12:00:00", "yyyy-MM-dd HH:mm:ss"), first.time);
        // A day without a reading at noon keeps no icon.
        assertNull(((WeatherModel) days.get(1)).icon);
        // An object without list gives an empty list, while a top-level array gives null.
        assertEquals(0, WeatherModel.parseForecast("{}").size());
        assertNull(WeatherModel.parseForecast("[]"));
    }

    /**
     * Builds one forecast entry whose min and max lie one kelvin below and above its temperature,
     * with weather id 800 and the given icon code.
     */
    private static JSONObject entry(String when, double kelvin, String icon) throws Exception {
        return new JSONObject().put("dt_txt", when)
                .put("main", new JSONObject().put("temp", kelvin).put("temp_min", kelvin - 1).put("temp_max", kelvin + 1))
                .put("wind", new JSONObject().put("speed", 1))
                .put("weather", new JSONArray().put(new JSONObject().put("id", 800).put("icon", icon)));
    }

    @Test
    public void cachedWeatherIsFreshForThreeHoursOfTheSameDay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // A zone where it is now about noon, so three hours back are still today.
            int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
            long now = System.currentTimeMillis();
            WeatherCache cache = new WeatherCache();
            // A cache holding no weather is not fresh.
            assertFalse(cache.isFresh());
            cache.weather = new WeatherModel();
            // 179 minutes old is fresh and 181 minutes is past the three-hour limit; 13 hours back
            // lands near 23:xx on the previous local day, so it is stale as well.
            cache.weather.fetchTime = now - (3 * 60 - 1) * 60 * 1000L;
            assertTrue(cache.isFresh());
            cache.weather.fetchTime = now - (3 * 60 + 1) * 60 * 1000L;
            assertFalse(cache.isFresh());
            cache.weather.fetchTime = now - 13 * 3600 * 1000L;
            assertFalse(cache.isFresh());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}

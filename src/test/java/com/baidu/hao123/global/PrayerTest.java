/*
 * Checks the prayer card and PrayActivity, and PrayerTimes called on its own. The device's
 * location is controlled through WeatherTest.deviceAt and simulateLocation.
 * WeatherTest.clearLocationListeners runs before each test, after AppTestBase's reset, since JUnit
 * runs the superclass's @Before methods first. The computation tests set the default time zone and
 * restore it in finally, because the results move with that zone, as the half-hour test shows.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.PrayActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.PrayerTimes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prayer card and screen, and the prayer time computation. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTest extends AppTestBase {

    @Before
    public void clearLocationListeners() throws Exception {
        WeatherTest.clearLocationListeners();
    }

    /**
     * Six views in the same order as the list getPrayerTimes returns; index 2 is midday, the one
     * time that survives at the South Pole.
     */
    static final int[] TIMES = { R.id.pray_subuh_time, R.id.pray_sunrise_time, R.id.pray_dhuhur_time,
        R.id.pray_ashar_time, R.id.pray_maghrib_time, R.id.pray_isya_time };

    static List<String> times(PrayActivity a) {
        List<String> list = new ArrayList<>();
        for (int id : TIMES) {
            list.add(WeatherTest.text(a, id));
        }
        return list;
    }

    @Test
    public void prayerCardAndScreenComputeTheTimesForThePlace() throws Exception {
        // No location fix at first. The returned LocationManager is kept so the refresh can be fed
        // a place later.
        LocationManager lm = WeatherTest.deviceAt(null);
        CardMainActivity main = AppStartTest.startApp();
        // No location: the code's fallback city.
        assertEquals("Jakarta", WeatherTest.text(main, R.id.pray_city));
        // Computed directly for the current moment at Jakarta's coordinates, this is what the card
        // must show. next[0] is an index, held as a string, into the pray_times array, and next[1]
        // is the time text.
        String[] next = PrayerTimes.getInstance().getNextPrayer(Calendar.getInstance(), -6.211544, 106.845172);
        assertEquals(main.getResources().getStringArray(R.array.pray_times)[Integer.parseInt(next[0])],
                WeatherTest.text(main, R.id.pray_next_name));
        assertEquals(next[1], WeatherTest.text(main, R.id.pray_next_time));

        WeatherTest.card(main, R.id.pray_city).performClick();
        PrayActivity pray = WeatherTest.open(main, PrayActivity.class);
        assertEquals("Jakarta", WeatherTest.text(pray, R.id.pray_city));
        List<String> today = times(pray);
        // The next prayer's time must be one of the six times shown for today.
        assertTrue(today.contains(WeatherTest.text(pray, R.id.pray_next_time)));
        assertEquals(next[1], WeatherTest.text(pray, R.id.pray_next_time));

        // Next day and back.
        String shownDay = WeatherTest.text(pray, R.id.pray_day);
        // Going forward a day and back must restore the same day and times. The previous-day
        // button is disabled on the first day, so the screen cannot go back past it.
        pray.findViewById(R.id.pray_next_day).performClick();
        assertNotEquals(shownDay, WeatherTest.text(pray, R.id.pray_day));
        assertTrue(pray.findViewById(R.id.pray_previous_day).isEnabled());
        pray.findViewById(R.id.pray_previous_day).performClick();
        assertEquals(shownDay, WeatherTest.text(pray, R.id.pray_day));
        assertEquals(today, times(pray));
        assertFalse(pray.findViewById(R.id.pray_previous_day).isEnabled());

        // Refresh takes the device's location: Bandung, with its own times.
        pray.findViewById(R.id.pray_refresh).performClick();
        shadowOf(lm).simulateLocation(WeatherTest.place(-6.92, 107.62));
        waitFor("Bandung", () -> WeatherTest.text(pray, R.id.pray_city).equals("Bandung"));
        // Bandung lies about 0.775 degrees east of Jakarta. At 4 minutes per degree that is
        // roughly 3 minutes earlier, which is enough for the lists to differ.
        assertNotEquals(today, times(pray));

        // + opens the subscription's prayer tab.
        pray.findViewById(R.id.btn_ok).performClick();
        // card_style 6 selects the prayer tab, where the horoscope screen uses 4.
        assertEquals(6, shadowOf(main).getNextStartedActivity().getIntExtra("card_style", -1));
    }

    @Test
    public void prayerTimesFollowTheSunForDateAndPlace() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            // GMT+7 matches Jakarta's offset, and it is set before parsing, so 13:00 below is a
            // local time.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+7"));
            PrayerTimes prayer = PrayerTimes.getInstance();
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-03-20 13:00"));
            // Jakarta, 18 and 17 degrees, shadow factor 1: worked out apart from the app.
            List<String> expected = Arrays.asList("04:48", "05:57", "12:00", "15:11", "18:03", "19:08");
            List<?> times = prayer.getPrayerTimes(day, -6.2088, 106.8456);
            assertEquals(6, times.size());
            for (int i = 0; i < 6; i++) {
                // Each time is compared in minutes since midnight, with 2 minutes of slack to
                // allow for rounding.
                assertEquals(minutes(expected.get(i)), minutes((String) times.get(i)), 2);
            }
            // At 13:00 the next one is Asr; after Isha it is the next day's Fajr.
            assertEquals(Arrays.asList("3", times.get(3)), Arrays.asList(prayer.getNextPrayer(day, -6.2088, 106.8456)));
            day.set(Calendar.HOUR_OF_DAY, 21);
            String[] next = prayer.getNextPrayer(day, -6.2088, 106.8456);
            assertEquals("0", next[0]);
            // After Isha the calendar passed in is moved to the 21st. getNextPrayer therefore
            // changes its argument when the next prayer falls on the following day.
            assertEquals(21, day.get(Calendar.DAY_OF_MONTH));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aHalfHourTimeZoneKeepsItsHalfHour() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            Calendar day = Calendar.getInstance();
            // The instant is parsed once, before either zone is set, so both calls get the same
            // moment.
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-03-20 13:00"));
            // New Delhi's times on one day, with the clock at +05:00 and then at +05:30.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
            List<?> five = PrayerTimes.getInstance().getPrayerTimes(day, 28.6139, 77.2090);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            List<?> fiveThirty = PrayerTimes.getInstance().getPrayerTimes(day, 28.6139, 77.2090);
            for (int i = 0; i < 6; i++) {
                // There is no slack here: every time must move by exactly 30 minutes. If +05:00
                // gives midday at 12:10, +05:30 must give 12:40.
                assertEquals(minutes((String) five.get(i)) + 30, minutes((String) fiveThirty.get(i)));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aPlaceWithoutSunriseShowsItsCardAndScreen() throws Exception {
        // The place found at an earlier start: the South Pole, where the sun neither rises nor sets
        // on any day, so only midday has a time.
        WeatherTest.deviceAt(null);
        // Stored before the start, with no fix from the device, so the card uses this saved place.
        AppConfig.getInstance().setLocationData("{\"lng\":0,\"address\":\"\",\"langString\":\"current_location\","
                + "\"lat\":-90,\"cityName\":\"South Pole\"}");
        CardMainActivity main = AppStartTest.startApp();
        assertEquals("South Pole", WeatherTest.text(main, R.id.pray_city));

        WeatherTest.card(main, R.id.pray_city).performClick();
        PrayActivity pray = WeatherTest.open(main, PrayActivity.class);
        assertEquals("South Pole", WeatherTest.text(pray, R.id.pray_city));
        List<String> today = times(pray);
        // Every entry but midday shows dashes. Midday must still be a time of the form hh:mm.
        assertEquals(Arrays.asList("-----", "-----", "-----", "-----", "-----"),
                Arrays.asList(today.get(0), today.get(1), today.get(3), today.get(4), today.get(5)));
        assertTrue(today.get(2).matches("\\d\\d:\\d\\d"));
    }

    /**
     * Reads "HH:mm" as minutes since midnight: "15:11" gives 15 * 60 + 11 = 911. The hour must be
     * two digits, and a shorter string throws.
     */
    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }
}

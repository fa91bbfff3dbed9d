/*
 * Checks the horoscope card on the main screen and ConstellationActivity against the rows the
 * local server returns, and Constellation.parse on hand-written JSON. The screen test runs a
 * single path: wait for Leo on the card, open the screen, compare ratings and texts, refresh, then
 * use + to add a second sign. SubscriptionActivity is built by hand from the intent that main
 * started, and its result is handed back with receiveResult, since Robolectric does not run that
 * round trip on its own. Ratings are compared with a delta of 0, so each one must match exactly.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.ConstellationActivity;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.util.DateUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The horoscope card and screen. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest extends AppTestBase {

    /**
     * Casts without a check: an id that is not a RatingBar throws ClassCastException.
     */
    static float rating(Activity a, int id) {
        return ((RatingBar) a.findViewById(id)).getRating();
    }

    @Test
    public void horoscopeCardAndScreenShowTheChosenSign() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // The default card asks for Leo; the stand-in's Leo row is today 5/4/3/1, match Sagittarius,
        // lucky number 1, lucky day the week's Sunday.
        waitFor("Leo on the card", () -> WeatherTest.text(main, R.id.constellation).equals("Leo"));
        assertEquals(5f, rating(main, R.id.constellation_common_rating), 0);
        assertEquals(4f, rating(main, R.id.constellation_work_rating), 0);
        assertEquals(1f, rating(main, R.id.constellation_wealth_rating), 0);

        WeatherTest.card(main, R.id.constellation).performClick();
        ConstellationActivity leo = WeatherTest.open(main, ConstellationActivity.class);
        assertEquals("Leo", WeatherTest.text(leo, R.id.constellation));
        assertEquals(leo.getString(R.string.constellation_leo_date), WeatherTest.text(leo, R.id.constellation_date));
        assertEquals(3f, rating(leo, R.id.constellation_love_rating), 0);
        assertEquals("1", WeatherTest.text(leo, R.id.constellation_lucky_number_content));
        assertEquals("Sagittarius", WeatherTest.text(leo, R.id.constellation_match_content));
        assertEquals(1f, rating(leo, R.id.constellation_tomorrow_common_rating), 0);
        assertEquals(4f, rating(leo, R.id.constellation_tomorrow_love_rating), 0);
        assertEquals(2f, rating(leo, R.id.constellation_tomorrow_wealth_rating), 0);
        assertEquals(3f, rating(leo, R.id.constellation_week_common_rating), 0);
        assertEquals(5f, rating(leo, R.id.constellation_week_work_rating), 0);
        // LocalDate.with(DayOfWeek.SUNDAY) picks the Sunday of the ISO week, which runs Monday to
        // Sunday. On a Wednesday that is four days ahead, and on a Sunday it is today.
        // java.sql.Date turns it into local midnight in milliseconds, which is then formatted with
        // the app's own pattern.
        String sunday = DateUtil.formatDate(java.sql.Date.valueOf(LocalDate.now().with(DayOfWeek.SUNDAY)).getTime(),
                DateUtil.getDatePattern());
        assertEquals(sunday, WeatherTest.text(leo, R.id.constellation_week_lucky_day));

        // Refresh asks again and binds the answer anew.
        ((RatingBar) leo.findViewById(R.id.constellation_week_work_rating)).setRating(0);
        leo.findViewById(R.id.constellation_refresh).performClick();
        waitFor("the week's work rating", () -> rating(leo, R.id.constellation_week_work_rating) == 5f);

        // + opens the subscription's horoscope tab, where a second sign is added as a card.
        leo.findViewById(R.id.btn_ok).performClick();
        // peek leaves the intent queued; it is taken off below to build the subscription screen.
        // card_style 4 selects the horoscope tab.
        Intent toSub = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(4, toSub.getIntExtra("card_style", -1));
        org.robolectric.android.controller.ActivityController<SubscriptionActivity> subCtl =
                org.robolectric.Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SubscriptionActivity sub = subCtl.get();
        android.widget.ListView signs = (android.widget.ListView) sub.findViewById(R.id.constellation_categories);
        // Position 11 is the twelfth sign in the list, which the final wait shows to be Pisces.
        signs.performItemClick(null, 11, 11);
        sub.findViewById(R.id.btn_ok).performClick();
        // The subscription screen is torn down before its result is delivered. Passing the
        // original request intent lets main match the result to the request it made.
        subCtl.pause().stop().destroy();
        shadowOf(main).receiveResult(toSub, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The new card's text is the sign name followed by today's date in the app's format.
        waitFor("the Pisces card", () -> AppStartTest.cardTexts(main).contains("Pisces " + DateUtil.getCurrentDate()));
    }

    @Test
    public void horoscopeParsingReadsTheRowsOfEachPeriod() {
        // Rows are grouped by t: t 1 rows fill today's fields by key1, with value1 as the rating
        // and value2 as the summary; t 2 fills tomorrow and t 3 the month. The t 9 row does not
        // overwrite today's or the month's overall value. The name under info selects the name and
        // date resources.
        String json = "{\"data\":[{\"info\":[{\"name\":\"双鱼座\"}],\"row\":["
                + "{\"t\":\"1\",\"key1\":\"综合运势\",\"value1\":\"2\",\"value2\":\"天蝎座\"},"
                + "{\"t\":\"1\",\"key1\":\"工作运势\",\"value1\":\"3\",\"value2\":\"12\"},"
                + "{\"t\":\"2\",\"key1\":\"爱情运势\",\"value1\":\"4\"},"
                + "{\"t\":\"3\",\"key1\":\"综合运势\",\"value1\":\"5\",\"value2\":\"0314\"},"
                + "{\"t\":\"9\",\"key1\":\"综合运势\",\"value1\":\"1\"}]}]}";
        Constellation c = Constellation.parse(json);
        assertEquals(R.string.constellation_pisces, c.nameResId);
        assertEquals(R.string.constellation_pisces_date, c.dateResId);
        assertEquals("2", c.todayOverall);
        assertEquals("天蝎座", c.todayOverallSummary);
        assertEquals("12", c.todayWorkSummary);
        assertEquals("4", c.tomorrowLove);
        assertEquals("5", c.monthOverall);
        assertEquals("0314", c.monthOverallSummary);
        // No sign asked for or a broken answer: no model.
        assertNull(Constellation.parse("{\"data\":[]}"));
        assertNull(Constellation.parse(null));
    }
}

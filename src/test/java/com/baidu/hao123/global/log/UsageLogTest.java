/*
 * Counts user events in UserLogStats, tries to send them through LogUploader and keeps them across
 * a restart of the main screen. The test presses the search key and the QR code button, then waits
 * on LogUploader's static pending flags until the send ends. It checks that a failed send leaves
 * the counts in place. Calling onPause stores the counts, and UserLogStats.load() reads them back
 * into a fresh array.
 */
package com.baidu.hao123.global.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Usage counts, their sends (to the hidden, empty log URL) and their keeping. */
@RunWith(RobolectricTestRunner.class)
public class UsageLogTest extends AppTestBase {

    /**
     * Runs both before and after each test. It first waits for any send still in flight to clear
     * both pending flags, so it can't touch the next test's counts. It then drops the AppConfig
     * singleton, gives UserLogStats a fresh 25-slot counts array and removes any crash handler the
     * app installed.
     */
    @Before
    @After
    public void freshStatics() {
        waitFor("earlier sends end", () -> !LogUploader.resetPending && !LogUploader.pvPending);
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(UserLogStats.class, "counts", new int[25]);
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Builds one entry as toJson writes it, with both numbers quoted as strings. For example,
     * count(123, 20) gives {"act":"123","count":"20"}.
     */
    private static String count(int act, int n) {
        return "{\"act\":\"" + act + "\",\"count\":\"" + n + "\"}";
    }

    @Test
    public void eventsAreCountedSentAndKept() {
        CardMainActivity main = AppStartTest.startApp();
        // Each pass sends one search key press and one QR code click. The started activity is
        // taken off the shadow's queue so the queue doesn't grow over the 20 passes. After the
        // loop, act 123 holds 20.
        for (int i = 1; i <= 20; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.btn_qrcode).performClick();
            shadowOf(main).getNextStartedActivityForResult();
        }
        assertTrue(UserLogStats.toJson().contains(count(123, 20)));

        // The 20th event asked for a send; the log URL is hidden (empty), so it fails and the
        // counts stay.
        waitFor("the send ends", () -> !LogUploader.resetPending);
        assertTrue(UserLogStats.toJson().contains(count(123, 20)));
        // Both posts return false.
        assertFalse(LogUploader.postLog(new LogEntry(9999)));
        assertFalse(LogUploader.postLog(new LogEntry(1000)));
        assertFalse(Hao123App.startLogSent);
        assertTrue(UserLogStats.toJson().contains(count(123, 20)));

        // Leaving the main screen keeps them; the next start reads them back.
        ReflectionHelpers.callInstanceMethod(main, "onPause");
        ReflectionHelpers.setStaticField(UserLogStats.class, "counts", new int[25]);
        UserLogStats.load();
        assertTrue(UserLogStats.toJson().contains(count(123, 20)));
    }
}

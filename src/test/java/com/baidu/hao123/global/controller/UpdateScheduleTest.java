/*
 * Checks when CheckUpdateTask actually asks for an update. Each call to checks writes a channel
 * file into a fresh temporary folder and points ChannelReader at it. It then backdates
 * FIRST_BOOT_TIME by the given number of days, runs the task once on a MainController, and reports
 * whether message 2 was queued on the handler. Both singletons are cleared before and after every
 * test, so each run rereads the channel and preferences.
 */
package com.baidu.hao123.global.controller;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.ChannelReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The update check's schedule: when CheckUpdateTask asks, by channel and days since first boot. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScheduleTest extends AppTestBase {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;


    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Before
    @After
    public void freshStatics() {
        // Runs both before and after each test, so no AppConfig or ChannelReader instance outlives
        // a test.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(ChannelReader.class, "instance", null);
    }

    /** Runs one scheduled check and tells whether it asked (and passed the answer on as 2). */
    private boolean checks(String channel, long daysSinceFirstBoot) throws Exception {
        File dir = device.newFolder();
        Files.write(new File(dir, "channel").toPath(), channel.getBytes(StandardCharsets.UTF_8));
        // The reader is created before dataPath is set, so the field ends up pointing at the
        // temporary folder whatever the constructor puts there.
        ChannelReader.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ChannelReader.class, "dataPath", dir.getPath() + "/");
        AppConfig.getInstance().preferences.edit()
                .putLong("FIRST_BOOT_TIME", System.currentTimeMillis() - daysSinceFirstBoot * DAY - 1000).commit();

        Handler handler = new Handler(Looper.getMainLooper());
        new CheckUpdateTask(new MainController(RuntimeEnvironment.getApplication(), handler)).run();
        // Message 2 on the handler is the sign that the task asked. All calls share the main
        // looper, so the queue is emptied afterwards to keep one call's message from counting in
        // the next.
        boolean asked = handler.hasMessages(2);
        handler.removeCallbacksAndMessages(null);
        return asked;
    }

    @Test
    public void storeChannelsCheckAtOnceOthersAfterFiveDays() throws Exception {
        // A store channel asks on day 0. The "direct" channel asks only from day 5 on, and an
        // empty channel has not asked by day 4.
        assertEquals(true, checks("gp-mhao123", 0));
        assertEquals(false, checks("direct", 0));
        assertEquals(false, checks("direct", 4));
        assertEquals(true, checks("direct", 5));
        assertEquals(false, checks("", 4));
    }
}

package com.baidu.hao123.global;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * What every test class shares: the stand-in server for the class's tests, the app's statics
 * cleared before each test, and the one bounded wait for work the app's threads do.
 */
public abstract class AppTestBase {

    private static StandInServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void resetAppStatics() throws Exception {
        BrowserDriver.resetStatics();
        // A language chosen in a test stays in the app's resources, and the remote settings'
        // maps stay replaced: both go back to how a test starts.
        RuntimeEnvironment.setQualifiers(RuntimeEnvironment.getQualifiers());
        ReflectionHelpers.setStaticField(AppConstants.class, "searchUrls", new SearchUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "newsUrls", new NewsUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "newsBackupUrls", new NewsBackupUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "categoryUrls", new CategoryUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "logUrls", new LogUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "updateUrls", new UpdateUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "quickdialUrls", new QuickdialUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "confUrls", new ConfUrlMap());
        ReflectionHelpers.setStaticField(AppConstants.class, "feedbackUrls", new FeedbackUrlMap());
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 20 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

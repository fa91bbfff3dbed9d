/*
 * Checks the feedback screen reached from settings, and the crash report that an uncaught
 * exception opens. FeedbackService collects the forms that arrive, and every test starts and ends
 * by clearing it, so received() holds only that test's submissions, in order. The send helper also
 * checks the button around each click: enabled once text is present, disabled right after the
 * click. The crash test depends on the default uncaught-exception handler, which the @After hook
 * resets.
 */
package com.baidu.hao123.global.activity;

import static com.baidu.hao123.global.activity.SettingsTest.clickDialogButton;
import static com.baidu.hao123.global.activity.SettingsTest.dialogMessage;
import static com.baidu.hao123.global.activity.SettingsTest.openSettings;
import static com.baidu.hao123.global.activity.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackService;

/** Feedback, and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

    @Before
    public void fresh() {
        FeedbackService.clear();
    }

    @After
    public void reset() {
        FeedbackService.clear();
        // Resetting the default handler keeps the crash-report path from carrying over into other
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static FeedbackActivity openFeedback() {
        SettingActivity settings = openSettings(AppStartTest.startApp());
        settings.findViewById(R.id.setting_feedback).performClick();
        // Settings starts the feedback screen by intent, and building from that intent keeps
        // whatever extras settings supplied.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void type(FeedbackActivity screen, String content, String contact) {
        ((EditText) screen.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) screen.findViewById(R.id.feedback_contact)).setText(contact);
    }

    private static void send(FeedbackActivity screen, String content, String contact) {
        type(screen, content, contact);
        assertTrue(screen.sendButton.isEnabled());
        screen.sendButton.performClick();
        // Send turns off as soon as the click is handled; only a refusal turns it back on, which
        // feedbackResultsAreHandled waits for.
        assertFalse(screen.sendButton.isEnabled());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        String[][] inputs = {
            {"The weather card shows yesterday.", "reader@example.com"},
            {"Please add a dark theme", ""},
        };
        // The service is not cleared inside the loop, so the i-th send is the i-th received form;
        // type 1 marks user feedback, against 0 for crash reports.
        for (int i = 0; i < inputs.length; i++) {
            FeedbackActivity screen = openFeedback();
            assertFalse("empty feedback can't be sent", screen.sendButton.isEnabled());
            send(screen, inputs[i][0], inputs[i][1]);
            waitFor("the success dialog", () -> dialogMessage().equals(text(R.string.feedback_send_success)));
            Map<String, String> form = FeedbackService.received().get(i);
            assertEquals(inputs[i][0], form.get("content"));
            assertEquals(inputs[i][1], form.get("contact"));
            assertEquals("1", form.get("type"));
            // button1 on the success dialog finishes the screen.
            clickDialogButton(R.id.button1);
            waitFor("the screen closes", screen::isFinishing);
        }
        // Both fields emptied again: the send button goes back off.
        FeedbackActivity screen = openFeedback();
        type(screen, "x", "");
        // Emptying both fields after typing turns Send off again, and nothing extra was posted:
        // still two forms.
        type(screen, "", "");
        assertFalse(screen.sendButton.isEnabled());
        assertEquals(2, FeedbackService.received().size());
    }

    @Test
    public void feedbackResultsAreHandled() {
        // Refused by the server (contact alone, no text): a short notice and Send works again.
        FeedbackActivity screen = openFeedback();
        // Contact alone enables Send, but the server refuses it; the refusal shows the weak_signal
        // toast and re-enables the button.
        send(screen, "", "reader@example.com");
        waitFor("the refusal", () -> screen.sendButton.isEnabled());
        assertEquals(text(R.string.weak_signal), ShadowToast.getTextOfLatestToast());
        assertTrue(FeedbackService.received().isEmpty());

        // No network: nothing is sent, and the dialog offers the wireless settings.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the form is never posted, and the failure dialog's positive
        // button opens the wireless settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(screen, "Offline feedback", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.feedback_send_fail), dialogMessage());
        clickDialogButton(R.id.button1);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(FeedbackService.received().isEmpty());
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashReportWhichIsSent() throws Exception {
        AppStartTest.startApp();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("card data went missing");
        });
        // Thrown on its own thread, the exception goes to the default uncaught-exception handler;
        // join waits up to five seconds for the thread to end.
        worker.start();
        worker.join(5000);

        // The report is started from the application, carrying the stack text under crash
        // exception and the app's start time under elapse; the shadow also records the process as
        // killed.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("crash exception").contains("card data went missing"));
        assertEquals(Hao123App.startTime, report.getLongExtra("elapse", -1));
        assertTrue("the process is ended", ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The report screen is not destroyed here: its onDestroy ends the process (System.exit).
        CrashReportActivity screen = Robolectric.buildActivity(CrashReportActivity.class, report).setup().get();
        assertEquals(text(R.string.crash_report_message), dialogMessage());
        clickDialogButton(R.id.button1);
        waitFor("the report is sent", screen::isFinishing);
        List<Map<String, String>> received = FeedbackService.received();
        assertEquals(1, received.size());
        // The crash report is posted as type 0, with the exception class and message in its
        // content.
        assertEquals("0", received.get(0).get("type"));
        assertTrue(received.get(0).get("content").contains("IllegalStateException: card data went missing"));
        assertTrue(Long.parseLong(received.get(0).get("elapse")) >= 0);
    }
}

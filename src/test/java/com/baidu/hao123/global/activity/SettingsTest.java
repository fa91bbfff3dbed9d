/*
 * Drives the settings screen the way a user would under Robolectric: the menu key on the main card
 * screen starts SettingActivity, and its rows are clicked and the started intents are read back
 * from the shadows. Each helper that clicks something idles the main looper afterwards, so work
 * posted by the click runs before the result is read. The update tests read the message of the
 * latest dialog, press its buttons, and use waitFor from the base class for outcomes that arrive
 * later, such as the network-fail text or a browser load. Static state that a test changes is put
 * back after every test.
 */
package com.baidu.hao123.global.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.download.DownloadManagerActivity;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.update.UpdateChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings rows, and the update check with its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Runs after every test. It puts back process-wide static state that a test may change: the
     * incognito flag that the settings row sets, and the default uncaught-exception handler.
     */
    @After
    public void resetStatics() {
        Hao123App.incognitoMode = false;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Starts the app and opens the settings with the menu key, as a person would. */
    public static SettingActivity openSettings(CardMainActivity main) {
        // A menu key down on the main screen starts the settings. Idling the looper lets any
        // posted handling run before the started intent is read.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the shadow's queue, so it is read once
        // here and then reused to build the activity with its extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() moves the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Clicks a settings row and returns the screen it started. */
    static Intent clickRow(Activity screen, int id) {
        // A row may start its screen through the application context rather than the activity. So
        // the activity's queue is checked first and the application's second, and null means
        // neither started anything.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The message of the dialog shown last, or "" when none is showing. */
    public static String dialogMessage() {
        // Returns an empty string both when no dialog was ever shown and when the latest one has
        // been dismissed. Tests therefore use one call to assert that a dialog closed or never
        // appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        // Expects the dialog's layout to have a TextView with the id message.
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /**
     * Presses a button by id on the latest dialog and runs what the click posts. A dialog must
     * have been shown first.
     */
    public static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address the current browser window was told to load last. */
    public static String lastLoadedUrl() {
        // Reads, through the WebView shadow, the last URL loaded by the web view of the overlay
        // window's current view. The overlay window must already exist.
        return shadowOf(Hao123App.overlayWindow.getCurrentView().webView).getLastLoadedUrl();
    }

    static String text(int res) {
        // Resolves the string resource through the application, so assertions follow the app's
        // resources rather than copied literals.
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void eachSettingsRowDoesWhatItSays() {
        // Each clickRow call takes the next started intent off the queue, so every row is checked
        // against the single intent its own click started.
        SettingActivity settings = openSettings(AppStartTest.startApp());

        assertEquals(SettingLanguageActivity.class.getName(),
                clickRow(settings, R.id.setting_language).getComponent().getClassName());
        Intent rate = clickRow(settings, R.id.setting_rankme);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row must produce a VIEW intent pointing at the app's own details page in the
        // store.
        assertEquals("market://details?id=com.baidu.hao123.global", rate.getDataString());
        assertEquals(DownloadManagerActivity.class.getName(),
                clickRow(settings, R.id.setting_download).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(),
                clickRow(settings, R.id.setting_feedback).getComponent().getClassName());

        // Incognito: switched on and saved, and off again.
        settings.findViewById(R.id.setting_incognito).performClick();
        // One click turns incognito on in both the static flag and the saved config. The second
        // click turns the saved setting off again.
        assertTrue(Hao123App.incognitoMode);
        assertTrue(AppConfig.getInstance().isIncognitoMode());
        settings.findViewById(R.id.setting_incognito).performClick();
        assertFalse(AppConfig.getInstance().isIncognitoMode());

        Intent about = clickRow(settings, R.id.setting_aboutus);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The About screen is built from the intent the row started. Its name and version texts
        // are then read from its views.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(text(R.string.app_name),
                ((TextView) aboutScreen.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("1.0", ((TextView) aboutScreen.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void checkUpdateFromSettingsRunsToTheNetworkFailMessage() {
        SettingActivity settings = openSettings(AppStartTest.startApp());
        // Clicking check update first shows a dialog whose message is the default title text.
        // Pressing button1 lets the check go on, and the test expects it to end in the
        // network-fail prompt. That may take several looper turns, so it is awaited.
        settings.findViewById(R.id.setting_check_update).performClick();
        assertEquals(text(R.string.version_dialog_default_title), dialogMessage());
        clickDialogButton(R.id.button1);
        waitFor("the network fail message",
                () -> dialogMessage().equals(text(R.string.version_dialog_net_fail_prompt)));
    }

    @Test
    public void newVersionDialogDownloadsInTheBrowserOrIsIgnored() {
        CardMainActivity main = AppStartTest.startApp();
        AppVersion version = new AppVersion();
        version.version = "2.0";
        version.file = "http://203.0.113.10/portal/download/update.apk";
        // With forceUpdate true, the handler and the checker show the new-version prompt. After it
        // is set to false at the end, the checker reports the latest-version tip instead.
        version.forceUpdate = true;

        // Later on the scheduled check's dialog (message 2, no tip) ignores that version from then on.
        main.getMessageHandler().obtainMessage(2, version).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.version_dialog_new_prompt), dialogMessage());
        clickDialogButton(R.id.button2);
        // After button2 the config lists 2.0 as ignored and no dialog is showing.
        assertTrue(AppConfig.getInstance().isVersionIgnored("2.0"));
        assertEquals("", dialogMessage());
        // The same message 2 and a checkUpdate with false both show nothing, because the version
        // is now ignored.
        main.getMessageHandler().obtainMessage(2, version).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", dialogMessage());
        SettingActivity settings = openSettings(main);
        // With the last argument false, checkUpdate follows the ignore list. With true, below, it
        // shows the prompt even for an ignored version.
        SettingActivity.checkUpdate(settings, version, false);
        assertEquals("", dialogMessage());

        // Asked for from the settings it is shown anyway; download opens the file in the browser.
        SettingActivity.checkUpdate(settings, version, true);
        assertEquals(text(R.string.version_dialog_new_prompt), dialogMessage());
        // button1 on the prompt loads the file's URL in the app's browser. The load happens later,
        // hence waitFor.
        clickDialogButton(R.id.button1);
        waitFor("the browser loads the file", () -> version.file.equals(lastLoadedUrl()));

        // No newer version: a tip only when asked for.
        version.forceUpdate = false;
        // The checker is built directly, with true as its third argument for a check the user
        // asked for, which brings up the latest-version tip.
        new UpdateChecker(version, main, true).checkUpdate();
        assertEquals(text(R.string.version_dialog_latest_prompt), dialogMessage());
    }
}

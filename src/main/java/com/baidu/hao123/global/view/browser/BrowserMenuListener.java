/*
 * Maps tab ids chosen in the frame's menu to actions. Ids 1, 4, 6 and 8 start the language
 * settings, download manager, feedback and about screens. Id 3 calls SystemUtil.openMarket, 7
 * toggles incognito mode through the static BrowserFrame method, 5 toggles the frame's fullscreen,
 * and 2 shows the update-check dialog on the main activity.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Intent;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.activity.AboutActivity;
import com.baidu.hao123.global.activity.FeedbackActivity;
import com.baidu.hao123.global.activity.SettingLanguageActivity;
import com.baidu.hao123.global.download.DownloadManagerActivity;
import com.baidu.hao123.global.update.UpdateChecker;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.menu.OnTabSelectedListener;

final class BrowserMenuListener implements OnTabSelectedListener {

    final BrowserFrame frame;

    BrowserMenuListener(BrowserFrame browserFrame) {
        super();
        frame = browserFrame;
    }

    @Override
    public final void onTabSelected(int tabId) {
        switch (tabId) {
            case 1: {
                Intent intent = new Intent(Hao123App.getInstance(), SettingLanguageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity. Cases 4, 6 and 8 set it for the same reason.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Hao123App.getInstance().startActivity(intent);
                break;
            }

            case 4: {
                Hao123App.getInstance().startActivity(new Intent(Hao123App.appContext, DownloadManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }

            case 6: {
                Hao123App.getInstance().startActivity(
                        new Intent(Hao123App.getInstance(), FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }

            case 8: {
                Hao123App.getInstance().startActivity(
                        new Intent(Hao123App.getInstance(), AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }

            case 3: {
                SystemUtil.openMarket(Hao123App.appContext);
                break;
            }

            case 7: {
                BrowserFrame.toggleIncognitoMode();
                break;
            }

            case 5: {
                frame.toggleFullscreen();
                break;
            }

            case 2: {
                UpdateChecker.showCheckUpdateDialog(Hao123App.getMainActivity());
                break;
            }
        }
        // Runs after the switch for every tab id, including ids that match no case.
        frame.notifyHelper();
    }
}

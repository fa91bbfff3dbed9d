/*
 * Handler for the news detail fragment that dispatches on msg.what. Code 0 reports no network and
 * shows a dialog whose buttons either open wireless settings or retry. Code 1 reports a failed
 * page load and swaps in the bundled error page. Other codes are ignored, and every message is
 * then passed to the base Handler.
 */
package com.baidu.hao123.global.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;

final class NewsDetailHandler extends Handler
{
    final NewsdetailFragment fragment;

    NewsDetailHandler(NewsdetailFragment fragment)
    {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) 
    {
        switch (msg.what) {
            case 0:
                Logger.warn("NewsdetailFragment", "no network found");
                // The dialog is built on the activity's static instance, so that instance must be
                // set when this message arrives.
                CustomDialog dialog = new CustomDialog(NewsDetailActivity.instance);
                dialog.enableBackKeyDismiss();
                dialog.setButtons(R.string.network_dialog_title, R.string.network_dialog_message,
                                  R.string.network_dialog_positive, new OpenWirelessSettingsListener(fragment, dialog), 
                                  R.string.network_dialog_negative,  new RetryNetworkListener(fragment, dialog));
                break;

            case 1:
                Logger.warn("NewsdetailFragment", "page 404");

                // obj must be a boxed Integer holding the index of the page whose load failed;
                // null or another type throws on unboxing or cast.
                int pIndex = (Integer) msg.obj;
                // Only the fragment whose index matches reacts; for example, a report for index 2
                // leaves the fragment at index 1 untouched.
                if (pIndex == fragment.index) {
                    Logger.error("NewsdetailFragment", "webview loading failed");
                    // Setting errorPage makes the loading listener skip height adjustment for this
                    // load and then clear the flag.
                    fragment.errorPage = true;

                    fragment.webView.stopLoading();
                    fragment.webView.clearView();
                    // The path is built from the current language code, so each language folder
                    // under the web assets needs its own error.html.
                    fragment.webView.loadUrl("file:///android_asset/web/" 
                                     + LocaleUtil.toLanguageCode(LocaleUtil.getCurrentLanguage()) + "/error.html");
                    fragment.handler.postDelayed(new ReloadTask(fragment), 150);
                    fragment.adjustWebViewHeight();
                }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}

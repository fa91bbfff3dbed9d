/*
 * Handler that runs browser view work by message.what. Code 6 hides the bottom bar and schedules a
 * redraw 100 ms later, 3 shows the web view and loads the URL in obj, 1 shows the error page, and
 * 2 is the load timeout check. Codes 7 and 8 go back or forward unless paused, 4 and 10005 report
 * a quick-dial add result, 5 reports a bookmark add result, and 9 clears the web view.
 */
package com.baidu.hao123.global.view.browser;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.MessageUtils;

final class BrowserViewHandler extends Handler {
    final BrowserView view;

    BrowserViewHandler(BrowserView browserView) {
        super();
        view = browserView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 6: {
                view.titleHolder.bottomBar.setVisibility(View.GONE);
                view.webView.postInvalidateDelayed(100L);
                break;
            }

            case 3: {
                view.webView.setVisibility(View.VISIBLE);

                try {
                    // The URL is obj.toString(), so obj must be non-null. A failing load is only
                    // printed.
                    view.webView.loadUrl(message.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1: {
                view.showErrorPage();
                break;
            }

            case 2: {
                Logger.debug(BrowserView.TAG, "timeout..."
                        + "mWebView.getProgress() = "
                        + view.webView.getProgress()
                        + " ,mWebView.getContentHeight() = "
                        + view.webView.getContentHeight());
                // The error page appears only if progress is still 10 or below when this runs. For
                // example, progress 8 shows the error page, while 45 keeps the slow page.
                if (view.webView != null && view.webView.getProgress() <= 10) {
                    view.showErrorPage();
                }
                break;
            }

            case 7: {
                // A paused title holder blocks back and forward messages; case 8 follows the same
                // rule.
                if (!view.titleHolder.paused) {
                    view.goBack();
                }
                break;
            }

            case 8: {
                if (!view.titleHolder.paused) {
                    view.goForward();
                }
                break;
            }

            // Quick-dial add result in arg1: zero or more shows success and sends 10005 to the main
            // screen's action handler, -2 shows success, -3 shows the full message, and -1 shows
            // nothing.
            case 4:
            case 10005:
                int i = message.arg1;
                if (i >= 0) {
                    MessageUtils
                            .showToastRes(R.string.quickdial_add_success_msg);
                    Hao123App.getMainActivity().getHandler().sendEmptyMessage(10005);
                } else if (i == -1) {
                } else if (i == -2) {
                    MessageUtils
                            .showToastRes(R.string.quickdial_add_success_msg);
                } else if (i == -3) {
                    MessageUtils.showToastRes(R.string.quickdial_full_msg);
                }
                break;

            // Bookmark add result in arg1. Zero or more shows a success toast and sends 1024 to
            // the app's main handler, -2 only shows the toast, and other negative values do
            // nothing.
            case 5:
                int bookmarks_result = message.arg1;
                if (bookmarks_result >= 0) {
                    MessageUtils
                            .showToastRes(R.string.bookmark_add_success_msg);
                    Hao123App.getInstance()
                            .getMainHandler()
                            .sendEmptyMessage(1024);
                } else if (bookmarks_result == -2) {
                    MessageUtils
                            .showToastRes(R.string.bookmark_add_success_msg);
                }
                break;

            case 9: {
                view.webView.clearView();
                break;
            }
        }
    }
}

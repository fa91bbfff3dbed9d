/*
 * Background thread that adds the browser view's shortcut URL to the collection, together with its
 * input URL, and passes the view's handler to the collection controller. The add happens only when
 * the URL is non-empty, is not a file URL, and the primary database is active.
 */
package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.controller.CollectionController;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

final class BookmarkAddThread extends Thread {
    final BrowserView view;

    BookmarkAddThread(BrowserView browserView) {
        super();
        view = browserView;
    }

    @Override
    public final void run() {
        super.run();

        String url = view.getShortcutUrl();

        // When any check fails, nothing happens: no add, no debug log and no stats record.
        if (!StringUtils.isEmpty(url)
                && !url.startsWith("file://")
                && DatabaseRouter.getInstance().isPrimaryDatabase()) {
            CollectionController.getInstance().addItem(url, view.getInputUrl(), view.handler);
            Logger.debug(BrowserView.TAG, "add2Bookmarks:" + url + ", " + view.getInputUrl());
            UserLogStats.record(100);
        }
    }
}

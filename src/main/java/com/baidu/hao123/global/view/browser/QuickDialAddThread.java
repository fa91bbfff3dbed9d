/*
 * Background thread that asks CardController to add a card from the browser view's input URL and
 * its normalized shortcut URL, passing along the view's handler. The add runs only when the
 * shortcut URL is non-empty and not a file URL.
 */
package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.util.StringUtils;

final class QuickDialAddThread extends Thread {
    final BrowserView view;

    QuickDialAddThread(BrowserView browserView) {
        super();
        view = browserView;
    }

    @Override
    public final void run() {
        super.run();

        String shortcuturl = view.getShortcutUrl();
        if (!StringUtils.isEmpty(shortcuturl) &&
                !shortcuturl.startsWith("file://")) {
            CardController.getInstance().addCardByUrl(view.getInputUrl(), StringUtils.normalizeUrl(shortcuturl), view.handler);
        }
    }
}

/*
 * Background thread started by SuggestController.loadSuggestions for a non-blank keyword; it
 * queries ApiEngine.searchList with the keyword and the search engine currently set in AppConfig,
 * and posts the list to the controller's handler as message 1 with the list as obj.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.config.AppConfig;

import java.util.List;

final class SuggestThread extends Thread {

    private com.baidu.hao123.global.controller.SuggestController owner;
    /** The keyword. */
    private final String keyword;

    /**
     * Constructor.
     * @param controller the suggestController.
     * @param keyword the keyword.
     */
    SuggestThread(final com.baidu.hao123.global.controller.SuggestController controller, final String keyword) {
        super();
        this.owner = controller;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        super.run();
        final ApiEngine engine = ApiEngine.getInstance(owner.context);
        final List data = engine.searchList(keyword, AppConfig.getInstance()
                .getSearchEngine());
        // A null list posts no message at all; exceptions are not caught here.
        if (data != null) {
            owner.handler.sendMessage(owner.handler.obtainMessage(
                    1, data));
        }
    }
}

/*
 * Uses the owning MainController only for its context when building the ApiEngine; any exception
 * from the download or the parse is printed and otherwise ignored, and nothing is posted to a
 * handler.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.network.ApiEngine;

/**
 * Background thread that fetches the remote configuration and passes it to
 * AppConstants.parseConfig.
 */
final class ShortcutSaveThread extends Thread {
    private final MainController owner;

    ShortcutSaveThread(final MainController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        try {
            final ApiEngine engine = ApiEngine.getInstance(owner.context);
            AppConstants.parseConfig(engine.getConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

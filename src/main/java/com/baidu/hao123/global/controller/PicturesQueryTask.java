/*
 * Runnable started by PicturesController.queryPictures on a new thread that fetches a PictureSet
 * for a keyword and category through ApiEngine.getImages and reports the result to the
 * controller's handler.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.util.Logger;

final class PicturesQueryTask implements Runnable {

    /**
     * Set from the controller's tag and channel arguments, in that order.
     */
    private final String keyword;
    private final String category;

    private final com.baidu.hao123.global.controller.PicturesController owner;
    /**
     * @param owner the owner.
     * @param keyword the keyword
     * @param category the category
     */
    PicturesQueryTask(
            final com.baidu.hao123.global.controller.PicturesController owner,
            final String keyword, final String category) {
        super();
        this.owner = owner;
        this.keyword = keyword;
        this.category = category;
    }

    @Override
    public void run() {
        final ApiEngine engine = ApiEngine.getInstance(Hao123App.appContext);
        final PictureSet data = engine.getImages(keyword, category);
        // Success sends what 0 with the set as obj; a null result sends what 1 carrying the
        // category, so the failure can be matched to its request.
        if (data != null) {
            owner.handler.sendMessage(
                    owner.handler
                            .obtainMessage(
                                    0,
                                    data));
        } else {
            // Notify Failure
            Logger.error("PicturesController", "query pictures failed");
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            1,
                            category));
        }
    }
}

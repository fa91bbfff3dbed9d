package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.util.StringUtils;

/**
 * Provides search suggestions.
 */
public final class SuggestController extends com.baidu.hao123.global.controller.BaseController {
    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public SuggestController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Delayed to show loading controls.
     */
    public final void showLoadingDelayed() {
        // Message 2 is posted after 500 ms whether or not suggestions have arrived; this class
        // never removes it.
        handler.sendEmptyMessageDelayed(2, 500L);
    }

    /**
     * Asynchronously loading suggestions as per the given keyword.
     * @param keyword the keyword.
     */
    public final void loadSuggestions(final String keyword) {
        // A blank keyword starts no thread, so no suggestion message follows for it.
        if (!StringUtils.isBlank(keyword)) {
            new com.baidu.hao123.global.controller.SuggestThread(this, keyword).start();
        }
    }

    /**
     * Delayed to show no result.
     */
    public final void showEmptyDelayed() {
        // Message 3 is posted after 100 ms and is not cancelled here.
        handler.sendEmptyMessageDelayed(3, 100L);
    }

    /**
     * Delayed to show loading failure.
     */
    public final void showErrorDelayed() {
        // Message 4 uses the same 100 ms delay as the empty-result message.
        handler.sendEmptyMessageDelayed(4,
                100L);
    }
}

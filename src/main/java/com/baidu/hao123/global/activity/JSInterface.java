package com.baidu.hao123.global.activity;

/**
 * Methods called from error.html post tasks to the activity handler instead of acting directly.
 */
public final class JSInterface {
    final NewsOriginActivity activity;

    public JSInterface(NewsOriginActivity activity) {
        this.activity = activity;
    }

    public final void errBack() {
        activity.handler.post(new NewsOriginBackTask(this));
    }

    public final void errReflesh() {
        activity.handler.post(new NewsOriginRefreshTask(this));
    }
}

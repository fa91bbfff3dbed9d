/*
 * Entry in the popular-sites group that owns one PopSitesItem view, created on the first request
 * and rebound to this entry on each later request.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.view.View;

import com.baidu.hao123.global.model.CategoryView;

public final class PopSiteEntry extends CategoryView {

    public String title;

    public String url;

    private PopSitesItem view;

    /**
     * The context is used only the first time; later calls rebind and return the cached view.
     */
    @Override
    public final View createView(final Context context) {
        if (this.view != null) {
            release();
            return this.view;
        }
        this.view = new PopSitesItem(context);
        PopSitesItem.prepare();
        release();

        return this.view;
    }

    /**
     * Rebinds this entry to its view, and does nothing before createView has run.
     */
    @Override
    public final void release() {
        if (this.view != null) {
            this.view.bindEntry(this);
        }
    }
}

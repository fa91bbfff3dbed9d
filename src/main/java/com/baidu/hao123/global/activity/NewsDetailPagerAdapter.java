/*
 * Feeds the detail pager from activity.fragments, reporting at least one page even before
 * pageCount is set.
 */
package com.baidu.hao123.global.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.baidu.hao123.global.util.Logger;

final class NewsDetailPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "NewsDetailActivity";

    final NewsDetailActivity activity;

    public NewsDetailPagerAdapter(final NewsDetailActivity activity,
            FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        // With pageCount 0 the pager still asks for position 0, so fragments must already hold an
        // element there.
        return activity.pageCount == 0 ? 1 : activity.pageCount;
    }

    @Override
    public final Fragment getItem(int position) {
        Logger.error(TAG, "getItem, position=" + position);
        // The stored fragment instance is returned rather than a new one; the state adapter calls
        // this only for positions that have no live fragment.
        return activity.fragments.get(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}

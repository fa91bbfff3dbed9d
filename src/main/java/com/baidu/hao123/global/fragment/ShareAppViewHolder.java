/*
 * Caches the icon and label views of one share-grid cell; ShareAppsAdapter stores it as the cell's
 * tag.
 */
package com.baidu.hao123.global.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareAppViewHolder
{
    ImageView icon;
    TextView label;
    final ShareAppsAdapter adapter;

    ShareAppViewHolder(ShareAppsAdapter shareAppsAdapter)
    {
        adapter = shareAppsAdapter;
    }
}

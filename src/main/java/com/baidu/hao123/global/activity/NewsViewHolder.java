/*
 * Caches the five child views of a news row, so NewsListAdapter looks them up once per inflated
 * row.
 */
package com.baidu.hao123.global.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder {

    ImageView icon;

    TextView title;

    TextView summary;

    TextView source;

    TextView time;

}

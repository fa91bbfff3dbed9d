/*
 * Opens the detail screen for a tapped news row, marking the record flagged first so the list
 * redraws it in the flagged color.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.model2.RecordData;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final NewsActivity activity;

    NewsItemClickListener(final NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position,
            long id) {
        // Rows without an adapter item, such as list headers or footers, arrive with a negative id
        // and are ignored.
        if (id < 0) {
            return;
        }

        // The id works as a list index because NewsListAdapter.getItemId returns the position.
        RecordData record = (RecordData) activity.newsList.get((int) id);

        /* mark the news as flagged */
        record.markFlagged();
        activity.newsAdapter.notifyDataSetChanged();

        {
            Intent intent = new Intent(activity,
                    NewsDetailActivity.class);
            // The detail screen gets the list position and the category, not the record itself.
            intent.putExtra("index", (int) id);
            intent.putExtra("category", activity.category);
            activity.startActivity(intent);
        }
    }

}

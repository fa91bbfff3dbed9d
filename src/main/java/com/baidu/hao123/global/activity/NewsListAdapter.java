/*
 * Binds the activity's newsList records into news_item rows, reusing inflated rows through
 * NewsViewHolder. Each row gets its title, summary and source text, a formatted time, and an icon
 * loaded asynchronously or hidden. Flagged records are drawn in the time color. The adapter reads
 * the list live, so any change to it needs notifyDataSetChanged.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model2.RecordData;
import com.baidu.hao123.global.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

final class NewsListAdapter extends BaseAdapter {

    private static final String TAG = "NewsActivity";

    final NewsActivity activity;

    public NewsListAdapter(final NewsActivity activity, final Context context) {
        this.activity = activity;
        // Colors are resolved once here, so getView applies cached ints instead of looking up
        // resources per row.
        titleColor = activity.resources.getColor(R.color.news_title_color);
        summaryColor = activity.resources.getColor(R.color.news_summary_color);
        timeColor = activity.resources.getColor(R.color.news_time_color);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private Context context = null;

    private LayoutInflater inflater = null;

    // Acquires image loading options
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true).build();

    /** news time always appears in the format below */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * whether the title keeps its ellipsizing on the current Android version
     */
    boolean ellipsizeEnabled = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;

    /* cached color values */
    int titleColor;

    int summaryColor;

    int timeColor;

    /**
     * Parses the value as seconds, possibly fractional, and formats it with dateFormat in the
     * device's default time zone. Example: "1500.7" becomes 1500 s and then 1500000 ms before
     * formatting. Null, "None" or unparsable text gives an empty string.
     */
    private String formatTime(String time) {
        String timeDetail = "";
        if (time == null || time.equals("None")) {
            return timeDetail;
        }
        else {
            try {
                long seconds = (long) Double.parseDouble(time);
                Date date = new Date(seconds * 1000);
                timeDetail = dateFormat.format(date);
            }
            catch (Exception ex) {
                Logger.error(TAG, ex.getMessage());
            }
        }
        return timeDetail;
    }

    /**
     * The literal "None" is treated like a missing value.
     */
    private static void setTextOrEmpty(TextView view, String value) {
        if (value == null || value.equals("None")) {
            view.setText("");
        }
        else {
            view.setText(value);
        }
    }

    @Override
    public final int getCount() {
        return activity.newsList.size();
    }

    @Override
    public final Object getItem(int idx) {
        return activity.newsList.get(idx);
    }

    @Override
    public final long getItemId(int idx) {
        // The position doubles as the id, which NewsItemClickListener uses as the list index.
        return idx;
    }

    @Override
    public final View getView(int idx, View view, ViewGroup viewGroup) {
        NewsViewHolder holder;

        if (view == null) {
            // With a null parent the root's layout parameters from the XML are not applied.
            view = inflater.inflate(R.layout.news_item, null);

            holder = new NewsViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.news_icon);
            holder.title = (TextView) view.findViewById(R.id.news_title);
            holder.summary = (TextView) view.findViewById(R.id.news_summary);
            holder.source = (TextView) view.findViewById(R.id.news_source);
            holder.time = (TextView) view.findViewById(R.id.news_time);

            // older Android versions drop the title ellipsizing
            if (!ellipsizeEnabled) {
                holder.title.setEllipsize(null);
            }

            view.setTag(holder);
        }
        else {
            holder = (NewsViewHolder) view.getTag();
        }

        RecordData record = (RecordData) activity.newsList.get(idx);

        // The text is set on every bind, empty or not, so a reused row never shows an earlier
        // record's text.
        setTextOrEmpty(holder.title, record.getTextB());
        setTextOrEmpty(holder.summary, record.getTextC());
        setTextOrEmpty(holder.source, record.getTextH());

        holder.time.setText(formatTime(record.getTextF()));

        // load icon asynchronously
        if (record.getTextD() == null || record.getTextD().equals("None")) {
            holder.icon.setVisibility(View.GONE);
        }
        else {
            // Visibility is set again because a reused row may have been hidden for a record
            // without an icon.
            holder.icon.setVisibility(View.VISIBLE);
            try {
                // Any loader exception only prints a stack trace; the row is still returned
                // without an icon.
                ImageLoader.getInstance().displayImage(record.getTextD(), holder.icon,
                        imageOptions);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // distinguish flagged and not flagged items
        if (record.isFlagged()) {
            // Both branches set colors because a reused row keeps the colors of the record it
            // showed before.
            holder.title.setTextColor(timeColor);
            holder.summary.setTextColor(timeColor);
        }
        else {
            holder.title.setTextColor(titleColor);
            holder.summary.setTextColor(summaryColor);
        }

        return view;
    }

}

/*
 * Shows a list of WeatherModel forecasts, one row each with high and low temperature, description,
 * date and icon. The caller's list is kept by reference and read on every getView, and row views
 * are reused through ForecastViewHolder tags. Observer registration keeps nothing, so this adapter
 * never tells the list view that data changed.
 */
package com.baidu.hao123.global.adapter;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气预报列表的适配器
 */
public final class WeatherForecastAdapter implements ListAdapter {

    /**
     * This empty list is replaced by the constructor argument, which may be null; getCount and
     * isEmpty treat null as empty.
     */
    private List weatherList = new ArrayList();

    public WeatherForecastAdapter(List list) {
        weatherList = list;
    }

    @Override
    public int getCount() {
        return weatherList == null ? 0 : weatherList.size();
    }

    @Override
    public Object getItem(int position) {
        return weatherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForecastViewHolder holder = null;
        // Only a freshly inflated row needs its child views looked up, because a recycled row
        // already carries its holder as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(Hao123App.appContext).inflate(
                    R.layout.weather_forecast_item, null, false);
            holder = new ForecastViewHolder();
            holder.despView = (TextView) convertView.findViewById(R.id.txt_weather_desp);
            holder.highTempView = (TextView) convertView.findViewById(R.id.txt_weather_temp_heigh);
            holder.lowTempView = (TextView) convertView.findViewById(R.id.txt_weather_temp_low);
            holder.dateView = (TextView) convertView.findViewById(R.id.txt_weather_date);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_weather_icon);
            convertView.setTag(holder);
        } else {
            holder = (ForecastViewHolder) convertView.getTag();
        }

        holder.highTempView.setText("H" + StringUtils.formatTemperature(((WeatherModel)(weatherList.get(position))).tempMax));
        holder.lowTempView.setText("L" + StringUtils.formatTemperature(((WeatherModel)(weatherList.get(position))).tempMin));
        holder.despView.setText(((WeatherModel)(weatherList.get(position))).getDescription());
        // The date is formatted from the model's time field with whatever pattern
        // DateUtil.getDatePattern returns.
        holder.dateView.setText(DateUtil.formatDate(((WeatherModel)(weatherList.get(position))).time, DateUtil.getDatePattern()));
        // The fallback resource is passed to the loader, and a null bitmap still falls back to the
        // same default drawable below.
        Bitmap bitmap = BitmapUtils.loadBitmapWithFallback(Hao123App.appContext, ((WeatherModel)(weatherList.get(position))).icon, R.drawable.browse_title_icon_default);
        if (bitmap != null) {
            holder.iconView.setImageBitmap(bitmap);
        } else {
            holder.iconView.setImageResource(R.drawable.browse_title_icon_default);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, in line with getItemId returning 0 for every row.
        return false;
    }

    @Override
    public boolean isEmpty() {
        return weatherList == null || weatherList.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row is enabled and so can be clicked.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

}

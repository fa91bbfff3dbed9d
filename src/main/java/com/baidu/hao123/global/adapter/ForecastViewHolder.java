package com.baidu.hao123.global.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one forecast row, stored as the row's tag so WeatherForecastAdapter looks
 * them up once per inflated view.
 */
final class ForecastViewHolder {
    TextView highTempView, lowTempView, despView, dateView;
    ImageView iconView;
}

/*
 * Handles the weather panel's messages on the thread whose Looper the handler was created on.
 * Message 1 carries a geocoded city from CityQueryThread and may open the add-city dialog.
 * Messages 2 and 4 end the location refresh spinner, and 3 scrolls the city list to its end.
 */
package com.baidu.hao123.global.subscription;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.StringUtils;

final class WeatherHandler extends Handler {
    final WeatherPanel panel;

    WeatherHandler(WeatherPanel panel) {
        this.panel = panel;
    }

    /**
     * The null checks cover messages that arrive before createView has looked up these views.
     */
    private void showLocationIcon() {
        if (panel.refreshView != null && panel.locationIcon != null) {
            panel.refreshView.setVisibility(View.INVISIBLE);
            panel.refreshView.clearAnimation();
            panel.locationIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        CustomDialog addCityDialog;
        switch (msg.what){
        case 1:
            final LocationInfo cityInfo = (LocationInfo)msg.obj;
            // The search box is reset whether the lookup succeeded or not.
            panel.resetSearchInput();
            if (cityInfo == null || StringUtils.isBlank(cityInfo.getCityName())) {
                MessageUtils.showToastRes(R.string.add_new_weather_city_error);
            } else {
                // No dialog is built while the panel's root is not shown, so a result that arrives
                // after the panel is hidden is dropped without notice.
                if (panel.root.isShown()) {
                    addCityDialog = new CustomDialog(panel.activity);
                    // Only the Yes button gets a listener; No passes null.
                    addCityDialog.setButtons(R.string.common_confirm, -1, R.string.btn_yes,
                            new AddCityClickListener(this, addCityDialog, cityInfo),
                            R.string.btn_no, null);
                    // The city name is HTML-escaped before it is wrapped in a colour tag, so
                    // markup inside a name shows as plain text once Html.fromHtml parses the
                    // message.
                    String message = String.format(
                             Hao123App.appContext.getString(R.string.add_new_weather_city_confirm),
                             "<font color=\"#1051a9\">" + TextUtils.htmlEncode(cityInfo.getCityName()) + "</font>");
                    addCityDialog.setMessageSpanned(Html.fromHtml(message));
                }
            }
            break;
        case 2:
            showLocationIcon();
            break;
        case 3:
            // The position passed is size(), one past the last city row.
            panel.cityList.smoothScrollToPosition(panel.subscribedCities.size());
            break;
        case 4:
            showLocationIcon();
            break;
        }
    }
}

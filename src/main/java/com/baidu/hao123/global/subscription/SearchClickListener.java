/*
 * Starts a city search from the input text. It locks the input and the button, swaps the magnifier
 * for a spinning loading icon and runs a new CityQueryThread. resetSearchInput undoes these steps
 * when the result arrives or the input is cleared.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

final class SearchClickListener implements View.OnClickListener {
    final WeatherPanel panel;

    SearchClickListener(WeatherPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        final String addr = panel.cityInput.getText().toString();
        panel.searchButton.setEnabled(false);
        panel.cityInput.setEnabled(false);
        panel.magnifierIcon.setVisibility(View.GONE);
        panel.loadingIcon.setVisibility(View.VISIBLE);
        panel.loadingIcon.startAnimation(AnimationUtils.loadAnimation(Hao123App.appContext,
                R.anim.loading_rotate));
        // The previous query is cancelled, so its result is dropped if it has not been posted yet.
        if (panel.searchThread != null) {
             panel.searchThread.cancel();
        }
        panel.searchThread = new CityQueryThread(panel, addr);
        panel.searchThread.start();
    }
}

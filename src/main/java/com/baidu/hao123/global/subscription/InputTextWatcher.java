/*
 * Shows the search button only while the city input holds text that StringUtils.isBlank does not
 * count as blank, and hides it otherwise.
 */
package com.baidu.hao123.global.subscription;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.hao123.global.util.StringUtils;

final class InputTextWatcher implements TextWatcher {
    final WeatherPanel panel;

    InputTextWatcher(WeatherPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check runs on every change, so deleting the last character hides the button at once.
        if (StringUtils.isBlank(s.toString())) {
            panel.searchButton.setVisibility(View.GONE);
        } else {
            panel.searchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}

/*
 * Opens user text in the app. Text that StringUtils treats as a URL is normalized and opened.
 * Other non-blank text is UTF-8 encoded and opened through the search URL built by
 * AppConstants.getSearchUrl.
 */
package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlLoader {
    public static void loadUrlOrSearch(String url, boolean isFromControl) {
        if (StringUtils.isUrl(url)) {
            String modifiedUrl = StringUtils.normalizeUrl(url);
            Hao123App.getInstance().openUrl(modifiedUrl, isFromControl);
        } else {

            // Blank input opens nothing. Example: "a b" is encoded as "a+b" before the search URL
            // is built.
            if (!StringUtils.isBlank(url)) {
                try {
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String searchUrl = AppConstants.getSearchUrl(url);
                Hao123App.getInstance().openUrl(searchUrl, isFromControl);
            }
        }
    }
}

/*
 * Appends name-value pairs to a base URL as a query string, URL-encoding each value as UTF-8.
 */
package com.baidu.hao123.global.network;

import com.baidu.hao123.global.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

public final class UrlBuilder {
    
    /**
     * With null or empty params, the base is returned unchanged. Otherwise names go in unencoded,
     * null values become empty, and a trailing '&' remains: base plus [(q, "a b"), (n, null)]
     * gives base?q=a+b&n=&. Returns null if UTF-8 is unsupported.
     */
    public static String buildUrl(String baseUrl, ArrayList params) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(baseUrl);
            sb.append("?");
            Iterator it = params.iterator();
            try {
                while (it.hasNext()) {
                    BasicNameValuePair pair = (BasicNameValuePair) it.next();
                    String value = pair.getValue();
                    if (value == null) {
                        value = "";
                    }
                    sb.append(pair.getName()).append("=").
                        append(URLEncoder.encode(value, "UTF-8")).append("&");
                }
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            baseUrl = sb.toString();
        }
        Logger.verbose("Request", "url=" + baseUrl);
        return baseUrl;
    }
}

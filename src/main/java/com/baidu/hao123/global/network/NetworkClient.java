/*
 * Performs blocking HTTP calls with the Apache HttpClient. downloadString issues a GET with the
 * default 15 s/30 s timeouts and up to three attempts, while postForm sends a UTF-8 form once,
 * using whatever params the caller passes. Each call builds its own client from a copy of the
 * shared params, sets the device proxy when there is one, and shuts the client down afterwards.
 * Errors come back as return values, not exceptions.
 */
package com.baidu.hao123.global.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class NetworkClient {
	
	public static int connectTimeout = 15000;

    public static int socketTimeout = 30000;

    /**
     * Body that postForm returns on any exception, not only a timeout; ApiEngine.getNews compares
     * against it to decide on the backup server.
     */
    public static String timeoutKey = "timeout";

    public static int slowConnectTimeout = 8000;

    public static int slowSocketTimeout = 10000;

    private static HttpParams defaultParams = new BasicHttpParams();

    /**
     * 8 s connect and 10 s read limits, passed to postForm by ApiEngine.getNews.
     */
    public static HttpParams slowParams = new BasicHttpParams();

    static {
        // The timeouts are read from the public fields once, at class load; changing those fields
        // later does not alter these params.
        HttpConnectionParams.setConnectionTimeout(defaultParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(defaultParams, socketTimeout);

        HttpConnectionParams.setConnectionTimeout(slowParams, slowConnectTimeout);
        HttpConnectionParams.setSoTimeout(slowParams, slowSocketTimeout);

    }

    /**
     * Read all lines from an input stream as string.
     */
    private static String readStream(InputStream input) {
        // Uses the platform default charset and appends "\n" after every line, including the last.
        // A read error is rethrown unchecked.
        BufferedReader in = new BufferedReader(new InputStreamReader(input));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = in.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.verbose("Networking", e.getMessage());
            throw new RuntimeException(e);

        } finally {
            try {
                input.close();

            } catch (IOException e) {
                Logger.verbose("Networking", e.getMessage());

            }
        }
        return sb.toString();
    }

    /**
     * @param url
     * @return response string, might be ""
     */
    public static String downloadString(String url) {

        // Each request works on a copy, so the proxy parameter set below never leaks into
        // defaultParams.
        DefaultHttpClient client = new DefaultHttpClient(defaultParams.copy());
        String response = null;
        HttpGet get = null;
        try {
            get = new HttpGet(url);

        } catch (IllegalArgumentException e1) {
            // An invalid URL makes HttpGet throw IllegalArgumentException, and null is returned
            // without any attempt.
            return response;
        }
        Logger.debug("Networking", "downloadString  url : " + url);

        ResponseStringHandler handler = new ResponseStringHandler();
        HttpHost proxy = DeviceInfo.getProxy();
        if (proxy != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        response = "";
        // Any exception or OutOfMemoryError moves on to the next attempt, and after three failures
        // the result is "". If the handler returns null, the length log throws and counts as a
        // failed attempt, and response is left null.
        int retry = 3;
        for (int i = 0; i < retry; i++) {
            try {
                response = (String) client.execute(get, handler);
                Logger.debug("Networking", "response size : " + response.length());
                break;

            } catch (IOException e) {
                Logger.verbose("Networking", ""+ e.getMessage());
                continue;

            } catch (OutOfMemoryError e) {
                Logger.verbose("Networking", e.getMessage());
                continue;

            } catch (Exception e) {
                Logger.verbose("Networking", e.getMessage());
                continue;

            }
        }
        client.getConnectionManager().shutdown();
        Logger.verbose("Networking", response);
        return response;
    }

    /**
     * Makes one attempt and reads the body with readStream; any exception, from connecting to
     * reading, makes the result timeoutKey. The status code is not checked, so an error page's
     * body is returned like any other.
     */
    public static String postForm(String url, ArrayList postParams, HttpParams httpParams) {
        String response = "";
        DefaultHttpClient client = null;
        try {
            client = new DefaultHttpClient(httpParams.copy());
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
            HttpHost proxy = DeviceInfo.getProxy();
            if (proxy != null) {
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            HttpResponse result = client.execute(post);

            HttpEntity entity = result.getEntity();
            InputStream resultStream = entity.getContent();

            response += readStream(resultStream);

        } catch (Exception e) {
            Logger.error("Networking", "news timeout");
            Logger.verbose("Networking", e.getMessage());
            response = timeoutKey;

        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        Logger.verbose("Networking", response);
        return response;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // false when there is no active network; otherwise, whether that network reports itself
        // available.
        return info != null ? info.isAvailable() : false;
    }
}

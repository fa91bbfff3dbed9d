/*
 * Sends usage logs to the log server on background threads for three action ids: 1000 (retried by
 * PvLogThread), 1001 and 9999. postLog assembles device, locale and app parameters into a URL
 * through UrlBuilder and issues the request with HttpURLConnection; an HTTP 200 reply sets the
 * matching Hao123App flag and, for every act except 1001, clears the UserLogStats counters that
 * were attached. The static pvPending and resetPending flags are set before a thread starts and
 * cleared by that thread once its post returns, so only one send of each of those kinds runs at a
 * time.
 */
package com.baidu.hao123.global.log;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.network.UrlBuilder;
import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * This class is to send the PV, StartUP log.
 */
public final class LogUploader
{
    /**
     * Runs only while Hao123App.startLogSent is false. postLog sets startLogSent to true after a 200
     * response for act 1000, which also ends the PvLogThread retries.
     */
    public static void sendStartLog()
    {
        if (!Hao123App.startLogSent)
        {
            LogEntry entry = new LogEntry(1000);
            new PvLogThread(entry).start();
        }
    }

    /**
     * Closes the response stream after a reply; any exception here is ignored because the result
     * has already been decided.
     */
    private static void closeConnection(HttpURLConnection connection)
    {
        try
        {
            connection.getInputStream().close();
            return;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sends act 1001 only when no earlier send is running. pvPending stays true until
     * StartLogThread finishes. pvLogSent becomes true after a 200 response for act 1001, which
     * stops later calls.
     */
    public static void sendPvLog()
    {
        if ((!Hao123App.pvLogSent) && (!pvPending))
        {
            pvPending = true;
            LogEntry entry = new LogEntry(1001);
            new StartLogThread(entry).start();
        }
    }

    /**
     * Sends the entry with the device parameters; returns true only on an HTTP 200 response.
     */
    static boolean postLog(LogEntry entry)
    {
        HttpURLConnection connection = null;
        try
        {
            DeviceInfo.init(Hao123App.appContext);
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("appid", "0"));
            params.add(new BasicNameValuePair("os", "android"));
            String versionCode = String.valueOf(DeviceInfo.getVersionCode());
            params.add(new BasicNameValuePair("sv", versionCode));
            String osVersion = DeviceInfo.getOsVersion();
            params.add(new BasicNameValuePair("ov", osVersion));
            String uid = AppConfig.getInstance().getUid();
            params.add(new BasicNameValuePair("im", uid));
            String screenWidth = String.valueOf(ScreenUtil.getScreenWidth(Hao123App.appContext));
            params.add(new BasicNameValuePair("sw", screenWidth));
            String screenHeight = String.valueOf(ScreenUtil.getScreenHeight(Hao123App.appContext));
            params.add(new BasicNameValuePair("sh", screenHeight));
            String channel = DeviceInfo.getChannel();
            params.add(new BasicNameValuePair("ch", channel));

            String model = DeviceInfo.getModel();
            params.add(new BasicNameValuePair("mb", model));
            String language = LocaleUtil.getCurrentLanguageCode();
            params.add(new BasicNameValuePair("lang", language));
            // tm is the send time in milliseconds; the LogEntry's own seconds timestamp is not
            // among these parameters.
            String time = String.valueOf(System.currentTimeMillis());
            params.add(new BasicNameValuePair("tm", time));
            String first;
            // Reported as "first" is 1 on the first boot, otherwise 0.
            if (Hao123App.firstBoot)
                first = "1";
            else
                first = "0";
            params.add(new BasicNameValuePair("first", first));
            String country = LocaleUtil.getCountryCode();
            params.add(new BasicNameValuePair("country", country));
            String act = String.valueOf(entry.getActId());
            params.add(new BasicNameValuePair("act", act));
            // Every act except 1001, here 1000 and 9999, carries the 25 usage counters as JSON.
            if (entry.getActId() != 1001)
            {
                String log = UserLogStats.toJson();
                params.add(new BasicNameValuePair("log", log));
                Logger.debug("log.LogEngine", log);
            }
            String url = UrlBuilder.buildUrl(AppConstants.getLogUrl(), params);
            Logger.debug("log.LogEngine", url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            int responseCode = connection.getResponseCode();
            // Only HTTP 200 counts as success; any other code or an exception returns false and
            // leaves flags and counters as they were.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                closeConnection(connection);
                if (entry.getActId() == 1000)
                    Hao123App.startLogSent = true;
                else if (entry.getActId() == 1001)
                    Hao123App.pvLogSent = true;
                // Counters are cleared only after the server accepted them, so a failed send keeps
                // them for the next attempt; reset also saves the zeros.
                if (entry.getActId() != 1001)
                    UserLogStats.reset();
                return true;
            }
            closeConnection(connection);
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            // disconnect runs in every case, including after exceptions, to release the
            // connection.
            if (connection != null)
            {
                try
                {
                    connection.disconnect();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }

    /**
     * Called by UserLogStats.record once the counts total 20 or more; resetPending blocks a second
     * thread until ResetLogThread finishes, whatever the response.
     */
    public static void sendResetLog()
    {
        if (!resetPending)
        {
            resetPending = true;
            LogEntry entry = new LogEntry(9999);
            new ResetLogThread(entry).start();
        }
    }

    /**
     * Each flag is set by its send method and cleared by StartLogThread or ResetLogThread after
     * postLog returns, success or not.
     */
    static boolean pvPending = false;
    static boolean resetPending = false;
}

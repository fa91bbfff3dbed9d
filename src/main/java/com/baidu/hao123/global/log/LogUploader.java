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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * This class is to send the PV, StartUP log.
 */
public final class LogUploader
{
    /**
     * Runs only while Hao123App.firstRun is false. postLog sets firstRun to true after a 200
     * response for act 1000, which also ends the PvLogThread retries.
     */
    public static void sendStartLog()
    {
        if (!Hao123App.firstRun)
        {
            LogEntry localLogEntry = new LogEntry(1000);
            new PvLogThread(localLogEntry).start();
        }
    }

    /**
     * Any exception from closing the response stream is ignored. postLog disconnects in its
     * finally block.
     */
    private static void closeConnection(HttpURLConnection paramHttpURLConnection)
    {
        try
        {
            paramHttpURLConnection.getInputStream().close();
            return;
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Sends act 1001 only when no earlier send is running. startPending stays true until
     * StartLogThread finishes. inForeground becomes true after a 200 response for act 1001, which
     * stops later calls.
     */
    public static void sendPvLog()
    {
        if ((!Hao123App.inForeground) && (!startPending))
        {
            startPending = true;
            LogEntry localLogEntry = new LogEntry(1001);
            new StartLogThread(localLogEntry).start();
        }
    }

    /**
     * Sends the entry with the device parameters; returns true only on an HTTP 200 response.
     */
    static boolean postLog(LogEntry paramLogEntry)
    {
        HttpURLConnection localHttpURLConnection = null;
        try
        {
            DeviceInfo.init(Hao123App.appContext);
            ArrayList localArrayList = new ArrayList();
            localArrayList.add(new BasicNameValuePair("appid", "0"));
            localArrayList.add(new BasicNameValuePair("os", "android"));
            String str1 = String.valueOf(DeviceInfo.getVersionCode());
            localArrayList.add(new BasicNameValuePair("sv", str1));
            String str2 = DeviceInfo.getOsVersion();
            localArrayList.add(new BasicNameValuePair("ov", str2));
            String str3 = AppConfig.getInstance().getUid();
            localArrayList.add(new BasicNameValuePair("im", str3));
            String str4 = String.valueOf(ScreenUtil.getScreenWidth(Hao123App.appContext));
            localArrayList.add(new BasicNameValuePair("sw", str4));
            String str5 = String.valueOf(ScreenUtil.getScreenHeight(Hao123App.appContext));
            localArrayList.add(new BasicNameValuePair("sh", str5));
            String str6 = DeviceInfo.getChannel();
            localArrayList.add(new BasicNameValuePair("ch", str6));

            String str7 = DeviceInfo.getModel();
            localArrayList.add(new BasicNameValuePair("mb", str7));
            String str8 = LocaleUtil.getCurrentLanguageCode();
            localArrayList.add(new BasicNameValuePair("lang", str8));
            long time = System.currentTimeMillis();
            Timestamp tstamp = new Timestamp(time);
            String ts = String.valueOf(tstamp.getTime());
            localArrayList.add(new BasicNameValuePair("tm", ts));
            String str9;
            // Reported as "first" is 1 when the cloud config is loaded, otherwise 0.
            if (Hao123App.cloudConfigLoaded)
                str9 = "1";
            else
                str9 = "0";
            localArrayList.add(new BasicNameValuePair("first", str9));
            String str10 = LocaleUtil.getCountryCode();
            localArrayList.add(new BasicNameValuePair("country", str10));
            String str11 = String.valueOf(paramLogEntry.getActId());
            localArrayList.add(new BasicNameValuePair("act", str11));
            // Every act except 1001 carries all per-function counts as JSON in "log".
            if (paramLogEntry.getActId() != 1001)
            {
                String str12 = UserLogStats.toJson();
                localArrayList.add(new BasicNameValuePair("log", str12));
                Logger.debug("log.LogEngine", str12);
            }
            String str13 = UrlBuilder.buildUrl(AppConstants.getLogUrl(), localArrayList);
            Logger.debug("log.LogEngine", str13);
            HttpURLConnection localHttpURLConnection2 = (HttpURLConnection) new URL(str13)
                    .openConnection();
            localHttpURLConnection = localHttpURLConnection2;
            int responseCode = localHttpURLConnection2.getResponseCode();
            // Only a 200 changes any state. Any other code or any exception returns false and
            // leaves the flags and counts as they were.
            if (responseCode == 200)
            {
                closeConnection(localHttpURLConnection);
                if (paramLogEntry.getActId() == 1000)
                    Hao123App.firstRun = true;
                else if (paramLogEntry.getActId() == 1001)
                    Hao123App.inForeground = true;
                // Counts are cleared only after the server accepted them, so a failed send keeps
                // them for the next attempt.
                if (paramLogEntry.getActId() != 1001)
                    UserLogStats.reset();
                return true;
            }
            closeConnection(localHttpURLConnection);
            return false;
        }
        catch (Exception localException)
        {
            return false;
        }
        finally
        {
            if (localHttpURLConnection != null)
            {
                try
                {
                    localHttpURLConnection.disconnect();
                }
                catch (Exception localException1)
                {
                }
            }
        }
    }

    /**
     * Only one act 9999 send runs at a time. resetPending clears when ResetLogThread ends, whether
     * or not the send succeeded.
     */
    public static void sendResetLog()
    {
        if (!resetPending)
        {
            resetPending = true;
            LogEntry localLogEntry = new LogEntry(9999);
            new ResetLogThread(localLogEntry).start();
        }
    }

    static boolean startPending = false;
    static boolean resetPending = false;
}

/*
 * Counts user actions with ids 100 to 124 in a 25-slot array indexed by id minus 100, guarded by
 * one ReentrantLock. record increments a slot and asks LogUploader for a 9999 send once the total
 * reaches 20; toJson supplies the counts for that request, reset zeros them after a successful
 * send, and save and load persist them in AppConfig under keys "USERLOG_ITEM_<id>".
 */
package com.baidu.hao123.global.log;

import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.Logger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class UserLogStats
{
    private static int[] counts = new int[25];
    private static Lock lock = new ReentrantLock();

    public static String toJson()
    {
        StringBuffer json = new StringBuffer();
        json.append("[");
        for (int i = 100; i < 125; i++)
        {
            // Produces 25 objects with quoted string values, e.g.
            // [{"act":"100","count":"3"},...,{"act":"124","count":"0"}].
            json.append("{\"act\":\"" + i + "\",\"count\":\"" + countOf(i) + "\"}");
            if (i < 124)
                json.append(",");
        }
        json.append("]");
        return json.toString();
    }

    /**
     * Record user used function log.<BR>
     * if the total count of all logs reaches 20, send the user log
     */
    public static void record(int actId)
    {
        try
        {
            lock.lock();
            try
            {
                // An id outside 100–124 throws an index exception that the outer catch prints,
                // leaving the counts unchanged.
                counts[actId - 100] = (1 + counts[actId - 100]);
                int sum = 0;
                for (int i = 0; i < counts.length; i++)
                    sum += counts[i];
                // Once the total is 20 or more, every further record asks again; sendResetLog
                // ignores calls while a send is pending, and counts keep growing until a
                // successful send resets them.
                if (sum >= 20)
                    LogUploader.sendResetLog();
            }
            finally
            {
                lock.unlock();
            }
            Logger.debug("UserLogs", "addLog with id:" + actId);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static int countOf(int actId)
    {
        return counts[(actId - 100)];
    }

    public static void reset()
    {
        Logger.debug("UserLogs", "reset");
        lock.lock();
        for (int i = 0;; i++)
        {
            if (i >= counts.length)
            {
                lock.unlock();
                // save runs after the lock is released and takes the lock itself to write the
                // zeros.
                save();
                return;
            }
            counts[i] = 0;
        }
    }

    public static void save()
    {
        lock.lock();
        for (int i = 100;; i++)
        {
            if (i >= 125)
            {
                lock.unlock();
                Logger.debug("UserLogs", "write2Config");
                return;
            }
            AppConfig.getInstance().saveInt("USERLOG_ITEM_" + i, countOf(i));
        }
    }

    public static void load()
    {
        Logger.debug("UserLogs", "init");
        lock.lock();
        for (int i = 100;; i++)
        {
            if (i >= 125)
            {
                lock.unlock();
                return;
            }
            // Only empty slots are filled from preferences, so counts recorded before load are
            // kept rather than overwritten.
            if (counts[(i - 100)] == 0)
            {
                counts[(i - 100)] = AppConfig.getInstance().preferences
                        .getInt("USERLOG_ITEM_" + i, 0);
            }
        }
    }
}

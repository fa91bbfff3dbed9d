package com.baidu.hao123.global.log;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.Logger;

final class PvLogThread extends Thread
{
    private final LogEntry entry;

    PvLogThread(LogEntry paramLogEntry)
    {
        this.entry = paramLogEntry;
    }

    /**
     * Sends once, then retries. The loop ends as soon as startLogSent is true, so there are at most 11
     * attempts spread over about 200 seconds.
     */
    public final void run()
    {
        LogUploader.postLog(this.entry);
        // Retry up to 10 times, 20 seconds apart, until the log has been accepted
        for (int i = 1; (i <= 10) && (!Hao123App.startLogSent); i++)
            try
            {
                Thread.sleep(20000L);
                Logger.debug("log.LogEngine", "try to log pv @" + i);
                LogUploader.postLog(this.entry);
            }
            catch (InterruptedException localInterruptedException)
            {
                // An interrupt skips that attempt, and the loop moves on to the next count.
                localInterruptedException.printStackTrace();
            }
    }
}

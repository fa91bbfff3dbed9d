/*
 * Posts one log entry on a background thread, then clears LogUploader.pvPending so sendPvLog may
 * start another.
 */
package com.baidu.hao123.global.log;

final class StartLogThread extends Thread
{
    private final LogEntry entry;

    StartLogThread(LogEntry paramLogEntry)
    {
        this.entry = paramLogEntry;
    }

    public final void run()
    {
        LogUploader.postLog(this.entry);
        LogUploader.pvPending = false;
    }
}

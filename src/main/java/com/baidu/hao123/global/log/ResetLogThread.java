/*
 * Posts one log entry on a background thread, then clears LogUploader.resetPending so another send
 * can start.
 */
package com.baidu.hao123.global.log;

final class ResetLogThread extends Thread
{
    private final LogEntry entry;

    ResetLogThread(LogEntry paramLogEntry)
    {
        this.entry = paramLogEntry;
    }

    public final void run()
    {
        LogUploader.postLog(this.entry);
        LogUploader.resetPending = false;
    }
}

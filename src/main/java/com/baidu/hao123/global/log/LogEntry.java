package com.baidu.hao123.global.log;

import com.baidu.hao123.global.util.DateUtil;

/**
 * This class is to generate a log item data structure to be sent to the server, including:<BR>
 * start log, pv log, user log
 */
public final class LogEntry
{
    private int actId;
    private long timestamp;

    public LogEntry(int actId)
    {
        this.actId = actId;
        // Integer division truncates DateUtil.getCurrentTime() by 1000, so 1999 becomes 1 and 2000
        // becomes 2.
        this.timestamp = DateUtil.getCurrentTime() / 1000;
    }

    public final int getActId()
    {
        return actId;
    }

    /**
     * Formats as "timestamp actId" plus CRLF, for example "1 1000\r\n".
     */
    public final String toString()
    {
        StringBuffer localStringBuffer = new StringBuffer(String.format("%1$d %2$d",
                new Object[]
                        { Long.valueOf(this.timestamp), Integer.valueOf(this.actId) }));
        localStringBuffer.append("\r\n");
        return localStringBuffer.toString();
    }
}

/*
 * Holds one history entry with id, url, name, timestamp and source, and is Serializable so it can
 * be stored or passed whole. Only the id can change after construction.
 */
package com.baidu.hao123.global.model;

import java.io.Serializable;

//@formatter:off
public final class HistoryItem implements Serializable {

    private long id;

    private String url;

    private String name;

    private long timeStamp;

    private String comeFrom;

    //@formatter:on
    public HistoryItem(long id, String url, String name, long timeStamp,
                       String comeFrom) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.timeStamp = timeStamp;
        this.comeFrom = comeFrom;
    }

    public HistoryItem(String url, String name, long timeStamp,
                       String comeFrom) {
        // The shorter constructor uses id 0 until setId is called.
        this(0, url, name, timeStamp, comeFrom);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    @Override
    public String toString() {
        // Unlike CollectionItem's toString, this one includes comeFrom.
        return String.format("the history is id=%d , url=%s ,name=%s ,timeStamp=%d , comeFrom=%s ! ", id,
                url, name, timeStamp, comeFrom);
    }
}

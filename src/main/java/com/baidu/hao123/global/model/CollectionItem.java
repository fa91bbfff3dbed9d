/*
 * Holds one saved collection entry: its id, url, name, position, timestamp, creation time and
 * source. The short constructor takes id, creation time and source from the public static
 * defaults, so an item built that way carries defaultId (-1 unless reassigned) until setId is
 * called. Only id and position can change after construction.
 */
package com.baidu.hao123.global.model;

/**
 * <b>Collection item  Model</b>
 */
//@formatter:off
public final class CollectionItem {

    private long id;

    private String url;

    private String name;

    private int position;

    private long timeStamp;

    private long createTime;

    private String comeFrom;

    //@formatter:on
    public static int defaultId = -1;
    public static long defaultTimeStamp = 0;
    public static String defaultComeFrom = "";

    public CollectionItem(long id, String url, String name, int position,
                          long timeStamp, long createTime, String comeFrom) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.position = position;
        this.timeStamp = timeStamp;
        this.createTime = createTime;
        this.comeFrom = comeFrom;
    }

    public CollectionItem(String url, String name, int position, long timeStamp) {
        // defaultId is an int that is widened to long here, so -1 stays -1. Creation time becomes
        // 0 and the source becomes an empty string.
        this(defaultId, url, name, position, timeStamp, defaultTimeStamp, defaultComeFrom);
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public long getTimeStamp() {
        return timeStamp;
    }


    public long getCreateTime() {
        return createTime;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    @Override
    public String toString() {
        // createTime and comeFrom are left out of this text.
        return String.format("collection is id=%d , url=%s ,name=%s ,timeStamp=%d , position=%d ! ", id,
                url, name, timeStamp, position);
    }
}

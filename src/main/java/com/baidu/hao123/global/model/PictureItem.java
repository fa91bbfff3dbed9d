package com.baidu.hao123.global.model;

import java.io.Serializable;

/**
 * Picture entry used in PictureSet. Load state, priority and retry count all start at 0, and their
 * meaning is set by callers.
 */
public final class PictureItem implements Serializable {

    private int retryCount = 0;

    private int loadState = 0;

    private int priority = 0;

    private String thumbnailUrl = "";

    private String imageUrl = "";

    private String fromUrl = "";

    private String thumbnailUrlValue = "";

    private String imageUrlValue = "";

    private String fromUrlValue = "";

    /**
     * Width and height are kept as strings. "-1" means the size is unknown.
     */
    private String thumbnailWidth = "-1";

    private String thumbnailHeight = "-1";

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * The value is stored in thumbnailUrlValue, which is what getThumbnailUrl returns. The image
     * and from URLs work the same way.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrlValue = thumbnailUrl;
    }

    /**
     * @return the retryCount
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * @param retryCount the retryCount to set
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrlValue = imageUrl;
    }

    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @param fromUrl the fromUrl to set
     */
    public void setFromUrl(String fromUrl) {
        this.fromUrlValue = fromUrl;
    }

    /**
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl() {
        return thumbnailUrlValue;
    }

    /**
     * @param thumbnailWidth the thumbnailWidth to set
     */
    public void setThumbnailWidth(String thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }


    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrlValue;
    }

    /**
     * @param thumbnailHeight the thumbnailHeight to set
     */
    public void setThumbnailHeight(String thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getFromUrl() {
        return fromUrlValue;
    }

    public String getThumbnailWidth() {
        return thumbnailWidth;
    }

    public String getThumbnailHeight() {
        return thumbnailHeight;
    }

}

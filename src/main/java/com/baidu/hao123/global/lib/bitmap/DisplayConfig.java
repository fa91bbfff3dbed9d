package com.baidu.hao123.global.lib.bitmap;

/**
 * Size a bitmap is decoded to.
 */
public class DisplayConfig {
    private int width;

    private int height;

    /**
     * Nothing to prepare: only the size is kept.
     */
    public final void prepareDefaults() {
    }

    /**
     * Nothing to prepare: only the size is kept.
     */
    public final void prepareDisplay() {
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }
}

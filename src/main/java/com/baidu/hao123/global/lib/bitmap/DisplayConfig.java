package com.baidu.hao123.global.lib.bitmap;

import android.view.animation.Animation;

/**
 * Size (and display options) a bitmap is decoded to.
 */
public class DisplayConfig {
    /**
     * Shown images fade in.
     */
    public static final int ANIMATION_FADE_IN = 1;

    private int width;

    private int height;

    private Animation animation;

    private int animationType;

    /**
     * No own animation.
     */
    public final void prepareDefaults() {
        animation = null;
    }

    /**
     * Display with a fade-in.
     */
    public final void prepareDisplay() {
        animationType = ANIMATION_FADE_IN;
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

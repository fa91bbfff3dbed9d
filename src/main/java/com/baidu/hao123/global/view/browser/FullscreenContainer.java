/*
 * A plain FrameLayout whose only added behaviour is a black background, set once in its
 * constructor.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * 全屏视频容器，黑色背景，铺在 decorView 之上
 */
final class FullscreenContainer extends FrameLayout {

    FullscreenContainer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}

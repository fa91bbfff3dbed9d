/*
 * Plain holder of views and per-page state that browser components share by reference.
 * WebChromeClient writes progress, favicon, videoContainer and fileChooserCallback into it, and
 * WebViewEx clears paused on each touch down.
 */
package com.baidu.hao123.global.view.browser;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.hao123.global.view.EditTextWrapper;

public final class BrowserViewHolder
{
    /**
     * 标题
     */
    public EditTextWrapper urlEdit;
    public ImageView siteIcon;
    public ImageView searchIcon;
    /**
     * 进度
     */
    public ProgressBar progressBar;
    public LinearLayout toolbar;
    public LinearLayout bottomBar;
    public Button actionButton;

    public int scrollY = 0;
    /**
     * 当前进度
     */
    public int progress = 0;
    /**
     * 页面的favicon
     */
    public Bitmap favicon;
    public boolean paused = false;
    /**
     * web内容容器
     */
    public FrameLayout webContainer;
    /**
     * 全屏容器
     */
    public FrameLayout videoContainer;

    public Animation loadingAnimation;

    /**
     * While this is non-null a file chooser is pending, and WebChromeClient ignores new chooser
     * requests.
     */
    public ValueCallback fileChooserCallback = null;
}

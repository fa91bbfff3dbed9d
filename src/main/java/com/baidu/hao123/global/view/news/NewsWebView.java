/*
 * A WebView subclass that changes no behaviour; it only logs the layout bounds and the raw height
 * measure spec before passing each pass on to WebView.
 */
package com.baidu.hao123.global.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.hao123.global.util.Logger;

/**
 * Webview for news
 *
 */

public class NewsWebView extends WebView {

	public NewsWebView(Context context) {
		super(context);
	}

	public NewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger.error("NewsWebView", "l=" + l + " t=" + t + " r=" + r + " b=" + b);
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// heightMeasureSpec is the packed mode-and-size int, not a pixel height;
		// View.MeasureSpec.getSize gives the pixels.
		Logger.error("NewsWebView", "measure height=" + heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}

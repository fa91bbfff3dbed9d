package com.baidu.hao123.global.view.news;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.util.Logger;

/**
 * WebViewClient for News Detail WebView to get page change status
 * 
 *
 */

public final class NewsWebViewClient extends WebViewClient {
	
	/**
	 * Zero means no error is pending. Any other value, set by onReceivedError, cuts the page
	 * callbacks short until an asset page finishes.
	 */
	private int errorCode = 0;
	private int index = 0;
	
	private Handler handler = null;
	
	/**
	 * Each construction overwrites this field, so it holds only the most recently created client.
	 */
	public static NewsWebViewClient instance = null;
	
	public NewsWebViewClient(int index, Handler handler) {
		instance = this;
		this.index = index;
		this.handler = handler;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		Logger.info("NewsWebViewClient", "onPageFinished, url=" + url + " index=" + index);
		if (errorCode == 0) {
			//no error
			
		} else {
			if (url.startsWith("file:///android_asset")) {
				Logger.warn("NewsWebViewClient", "Error page loaded");
				errorCode = 0;
			} else {
				Logger.error("NewsWebViewClient", "error received, no need to retry");
				return ;
			}
		}
		
		if (NewsDetailActivity.instance != null)
			NewsDetailActivity.instance.stopFragment(index);
		
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.info("NewsWebViewClient", "onPageStarted, url=" + url + " index=" + index);
		if (errorCode != 0 && !url.startsWith("file:///android_asset")) {
			Logger.error("NewsWebViewClient", "error received, no need to retry");
			return ;
		}
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.info("NewsWebViewClient", "onReceivedError, errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl + " index=" + index);
		
		this.errorCode = errorCode;
		
		// The handler must be non-null here. The message carries what 1 and the boxed page index
		// as msg.obj, so the receiver can tell which page failed.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = index;
		handler.sendMessage(msg);
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	//https
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Logger.error("NewsWebViewClient", "onReceivedSslError..");
		// cancel() refuses the certificate and stops the load. The super call, made on FROYO and
		// later, also cancels by default.
		handler.cancel();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			super.onReceivedSslError(view, handler, error);
		}
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.info("NewsWebViewClient", "shouldOverrideUrlLoading, url=" + url + " index=" + index);
		return super.shouldOverrideUrlLoading(view, url);
	}

}

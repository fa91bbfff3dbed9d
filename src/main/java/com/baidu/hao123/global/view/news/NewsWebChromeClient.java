/*
 * Receives progress and JavaScript dialog callbacks for a news WebView. The alert, before-unload,
 * confirm, prompt and timeout overrides only defer to the platform defaults, so progress changes
 * are the only place with added behaviour. Each progress update is logged, and once it reaches 50
 * the static NewsOriginActivity instance, when it is set, has markError called on it.
 */
package com.baidu.hao123.global.view.news;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.hao123.global.activity.NewsOriginActivity;
import com.baidu.hao123.global.util.Logger;

/**
 * WebChromeClient for News Detail WebView to get progress changes
 * 
 *
 */

public final class NewsWebChromeClient extends WebChromeClient {
	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public final boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}
	
	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, 
			final JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
	
	@Override
	public final boolean onJsTimeout() {
		return super.onJsTimeout();
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		Logger.info("NewsWebChromeClient", "new progress=" + progress);
		// The check runs on every update at or above 50, so markError can be called more than once
		// per load (for example at 50, 80 and 100). When the instance is null the call is skipped.
		if (progress >= 50 && NewsOriginActivity.instance != null) {
			NewsOriginActivity.instance.markError();
		}
		super.onProgressChanged(view, progress);
	}
	
}

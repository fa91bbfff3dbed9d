package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.util.StringUtils;

final class JsLoadUrlTask implements Runnable {
	final BrowserView.JsInterface jsInterface;

	JsLoadUrlTask(BrowserView.JsInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public final void run() {
		String currentUrl = jsInterface.browserView.navHistory.getCurrentUrl();
		// When StringUtils.isEmpty reports the current URL empty, getUrl from the same history is
		// loaded instead, so a load is always requested.
		if (!StringUtils.isEmpty(currentUrl)) {
			jsInterface.browserView.webView.loadUrl(currentUrl);
		} else {
			jsInterface.browserView.webView
					.loadUrl(jsInterface.browserView.navHistory.getUrl());
		}
	}
}

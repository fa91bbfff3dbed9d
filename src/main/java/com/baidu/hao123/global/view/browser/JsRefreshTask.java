/*
 * Runnable that, when run, calls goBackInternal on the BrowserView reached through the given
 * JavaScript interface.
 */
package com.baidu.hao123.global.view.browser;

final class JsRefreshTask implements Runnable {
	final BrowserView.JsInterface jsInterface;

	JsRefreshTask(BrowserView.JsInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public final void run() {
		jsInterface.browserView.goBackInternal();
	}

}

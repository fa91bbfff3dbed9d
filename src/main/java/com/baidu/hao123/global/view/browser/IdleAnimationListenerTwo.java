/*
 * Holds a BrowserView and implements the start, repeat and end animation callbacks as empty
 * bodies, so an animation using it triggers no side effects.
 */
package com.baidu.hao123.global.view.browser;

import android.view.animation.Animation;

final class IdleAnimationListenerTwo implements Animation.AnimationListener {
	final BrowserView browserView;

	IdleAnimationListenerTwo(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}

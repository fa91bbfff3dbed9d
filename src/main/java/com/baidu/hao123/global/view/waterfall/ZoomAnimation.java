/*
 * Runnable that animates a DetailView's zoom. Each run works out a scale from the elapsed time,
 * applies it with zoomAt around a fixed point, and posts itself again on the view's handler until
 * the duration has passed. It then clears animating.
 */
package com.baidu.hao123.global.view.waterfall;

/**
 * Implementation of animation class used to perform ZOOM IN and ZOOM OUT.
 */
final class ZoomAnimation implements Runnable {
	final DetailView view;
	
	private final float duration;
	private final long startTime; 
	private final float startScale;
	private final float scaleDelta;
	private final float targetX;
	private final float targetY;
	
	ZoomAnimation(final DetailView view, final float duration, final long startTime, final float startScale,
			final float scaleDelta, final float targetX, final float targetY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.targetX = targetX;
		this.targetY = targetY;
		
	}
	
	@Override
	public final void run() {
		final long currentMillis = System.currentTimeMillis();
		// Clamping to the duration makes the last frame land exactly on the end scale even when
		// the handler runs late.
		final float currentMs = Math.min(duration, currentMillis - startTime);
		
		// scaleDelta is a change per millisecond: start 1, delta 0.005 and duration 200 end at 2.
		final float target = startScale + (scaleDelta * currentMs);

        view.zoomAt(target, targetX, targetY);

        if (currentMs < duration) {
            view.handler.post(this);
        }else{
        	view.animating = false;
        }
	}
}

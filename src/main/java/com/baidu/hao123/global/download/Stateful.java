package com.baidu.hao123.global.download;

/**
 * A button with a touch state, a target to report to and a long-press hook.
 */
public interface Stateful
{
	public void onPress();

	public void setTarget(ButtonTarget target);

	public void onStateChanged();
}

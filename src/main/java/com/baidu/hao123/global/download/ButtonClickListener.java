package com.baidu.hao123.global.download;

public interface ButtonClickListener extends ButtonTarget
{
	/**
	 * Called when a finger is lifted inside the button, or on a long press.
	 */
	public void onButtonClick(BdAbsButton button);
}

package com.baidu.hao123.global.download;

public interface LinearButtonClickListener extends ButtonTarget
{
	/**
	 * Called when a finger is lifted inside the button, or on a long press.
	 */
	public void onButtonClick(BdAbsLinearButton button);
}

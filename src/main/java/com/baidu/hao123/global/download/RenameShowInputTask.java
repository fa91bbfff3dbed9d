/*
 * A TimerTask that forces the soft keyboard open through the InputMethodManager it was given.
 */
package com.baidu.hao123.global.download;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Brings up the soft keyboard for the rename dialog's name field.
 */
final class RenameShowInputTask extends TimerTask
{
	final DownloadManagerActivity activity;
	private final InputMethodManager inputManager;

	RenameShowInputTask(DownloadManagerActivity activity, InputMethodManager inputManager)
	{
		this.activity = activity;
		this.inputManager = inputManager;
	}

	@Override
	public final void run()
	{
		// This is a toggle: SHOW_FORCED keeps the keyboard up until something hides it explicitly,
		// but running this while the keyboard is already showing hides it.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}

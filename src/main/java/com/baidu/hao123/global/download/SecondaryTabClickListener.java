/*
 * Forwards list item clicks to DownloadManagerActivity.onItemAction with 1 as the first argument
 * and the clicked position as the second; only the constant differs from the primary listener.
 */
package com.baidu.hao123.global.download;

import android.view.View;
import android.widget.AdapterView;

final class SecondaryTabClickListener implements AdapterView.OnItemClickListener
{
	final DownloadManagerActivity activity;

	SecondaryTabClickListener(final DownloadManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
		final long id)
	{
		activity.onItemAction(1, position);
	}
}

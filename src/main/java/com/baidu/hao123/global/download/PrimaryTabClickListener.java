/*
 * Forwards list item clicks to DownloadManagerActivity.onItemAction with 0 as the first argument
 * and the clicked position as the second; the view and id are ignored.
 */
package com.baidu.hao123.global.download;

import android.view.View;
import android.widget.AdapterView;

final class PrimaryTabClickListener implements AdapterView.OnItemClickListener
{
	final DownloadManagerActivity activity;

	PrimaryTabClickListener(final DownloadManagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
		final long id)
	{

		activity.onItemAction(0, position);
	}
}

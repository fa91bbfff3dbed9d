/*
 * Scan button handler: records stat event 123 and calls the suggestion provider's
 * showEmptyDelayed. It then starts CaptureActivity from the main activity with request code 102,
 * so the result returns to that activity's onActivityResult.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Intent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.barcode.CaptureActivity;
import com.baidu.hao123.global.log.UserLogStats;

final class QrScanClickListener implements View.OnClickListener
{
	final SearchView searchView;

	QrScanClickListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View view)
	{
		UserLogStats.record(123);
		searchView.suggestionProvider.showEmptyDelayed();
		Intent intent = new Intent(Hao123App.getMainActivity(), CaptureActivity.class);
		Hao123App.getMainActivity().startActivityForResult(intent, 102);
	}
}

/*
 * Opens the download folder picker from the dialog's path icon, passing the shown path as the
 * "path" extra. The result returns to the main activity through startActivityForResult; the path
 * view must still be registered when clicked.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Intent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.fileexplorer.DownloadFolderActivity;

final class DownloadPathClickListener implements View.OnClickListener {

	final BrowserDownloadListener owner;

	DownloadPathClickListener(BrowserDownloadListener listener) {
		owner = listener;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Hao123App.appContext, DownloadFolderActivity.class);
		intent.putExtra("path", Hao123App.getMainActivity().getDownloadPathHolder().pathView.getText().toString());
		Hao123App.getMainActivity().startActivityForResult(intent, 0x6b);
	}

}

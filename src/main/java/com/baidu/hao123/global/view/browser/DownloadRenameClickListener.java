package com.baidu.hao123.global.view.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;

final class DownloadRenameClickListener implements View.OnClickListener {
	final BrowserDownloadListener owner;
	private final TextView filename;
	private final Dialog loadDialog;
	private final String urlString;
	private final String userAgent;
	private final String fileNameNoEx;
	private final String mimetype;
	private final long contentLength;

	DownloadRenameClickListener(BrowserDownloadListener listener,
			TextView paramTextView, Dialog dialog, String url, String agent,
			String fileName, String type, long length) {
		owner = listener;
		filename = paramTextView;
		loadDialog = dialog;
		urlString = url;
		userAgent = agent;
		fileNameNoEx = fileName;
		mimetype = type;
		contentLength = length;
	}

	@Override
	public final void onClick(View view) {
		// Each run of \ / : * ? < > | or double quotes becomes one underscore, so "a?:b.txt" gives
		// "a_b.txt".
		String s1 = "[\\\\/\\:\\*\\?\\<\\>\\|\"]+";
		String s2 = "_";
		String s3 = filename.getText().toString().replaceAll(s1, s2);
		loadDialog.dismiss();
		BrowserDownloadListener.startDownload(urlString, userAgent, mimetype,
				contentLength, s3);
		// The shared path view is cleared after the download is queued, as on the cancel path, so
		// no view of the closed dialog stays referenced.
		Hao123App.getMainActivity().getDownloadPathHolder().pathView = null;
	}
}

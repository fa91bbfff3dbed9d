/*
 * OK button of the download dialog. It captures the request details when the dialog is built. On
 * click it reads the possibly edited file name, closes the dialog, starts the download through
 * startDownload and clears the shared path TextView.
 */
package com.baidu.hao123.global.view.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;

final class DownloadRenameClickListener implements View.OnClickListener {
	final BrowserDownloadListener owner;
	private final TextView fileNameView;
	private final Dialog loadDialog;
	private final String urlString;
	private final String userAgent;
	private final String contentDisposition;
	private final String mimetype;
	private final long contentLength;

	DownloadRenameClickListener(BrowserDownloadListener listener,
			TextView fileNameView, Dialog dialog, String url, String agent,
			String disposition, String type, long length) {
		owner = listener;
		this.fileNameView = fileNameView;
		loadDialog = dialog;
		urlString = url;
		userAgent = agent;
		contentDisposition = disposition;
		mimetype = type;
		contentLength = length;
	}

	@Override
	public final void onClick(View view) {
		// Each run of backslash, slash, colon, asterisk, question mark, angle brackets, pipe or
		// double quote becomes a single underscore, e.g. a<>b.txt gives a_b.txt.
		String fileName = fileNameView.getText().toString().replaceAll("[\\\\/\\:\\*\\?\\<\\>\\|\"]+", "_");
		loadDialog.dismiss();
		BrowserDownloadListener.startDownload(urlString, userAgent, mimetype,
				contentLength, fileName);
		Hao123App.getMainActivity().getDownloadPathHolder().pathView = null;
	}
}

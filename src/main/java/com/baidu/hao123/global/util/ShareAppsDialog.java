package com.baidu.hao123.global.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.GridView;

/**
 * A dialog holding one grid, which the caller fills with the applications to share to. It shows
 * itself when made.
 */
public final class ShareAppsDialog extends Dialog {

	private final GridView gridView;

	public ShareAppsDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gridView = new GridView(activity);
		gridView.setNumColumns(4);
		setContentView(gridView);
		setCanceledOnTouchOutside(true);
		show();
	}

	public GridView getGridView() {
		return gridView;
	}
}

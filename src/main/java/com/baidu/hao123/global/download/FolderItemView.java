package com.baidu.hao123.global.download;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One folder of BdFolderCtrl: a title bar over the folder's content view. A tap on the title bar
 * opens or closes the content through BdFolderCtrl.startItemTask.
 */
public class FolderItemView extends BdLinearWidget implements View.OnClickListener {

	/**
	 * Position in the folder list, renumbered by BdFolderCtrl.addItemView.
	 */
	int index;

	int type;

	String title;

	final TextView titleView;

	private View content;

	private final BdFolderCtrl folderCtrl;

	public FolderItemView(BdFolderCtrl folderCtrl, Context context) {
		super(context);
		this.folderCtrl = folderCtrl;
		setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(BdDownloadFolderCtrl.itemHeight / 4, 0, 0, 0);
		titleView.setOnClickListener(this);
		addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BdDownloadFolderCtrl.itemHeight));
	}

	/**
	 * title goes on the title bar and content below it. The index is replaced when the item is
	 * added to the folder list.
	 */
	public void setup(String title, View content, int index, int type) {
		this.title = title;
		this.content = content;
		this.index = index;
		this.type = type;
		titleView.setText(title);
		addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the content if it is hidden and hides it otherwise.
	 */
	final void toggle() {
		if (content != null) {
			content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		folderCtrl.startItemTask(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside the scrolling folder list the height is unspecified, and a list would then measure
		// only its first row. A large AT_MOST bound lets the content take its full height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

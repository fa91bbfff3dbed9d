/*
 * Wraps an AlertDialog that is shown as soon as it is built and whose window content is replaced
 * with one of two custom layouts. The view fields are looked up once there, then filled by
 * setButtons or showFullDialog and adjusted by the hide, disable and reset methods. The small
 * listener classes read the dialog field directly to dismiss it. A null context leaves every field
 * null, so any later call throws NullPointerException.
 */
package com.baidu.hao123.global.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;

/**
 * 自定义对话框
 */
public final class CustomDialog {
	AlertDialog dialog;
	Context context;

	TextView titleView;
	TextView messageView;
	Button positiveButton;
	Button negativeButton;
	Button closeButton;
	ImageView divider;

	public CustomDialog(Context context) {
		initView(context, R.layout.dlg_custom_view);
	}

	/* 使用第二种布局, 参数只用于区分构造方法 */
	public CustomDialog(Context context, byte layoutVariant) {
		// The byte argument is ignored; only the layout differs from the other constructor.
		initView(context, R.layout.dlg_custom_view2);
	}

	private void initView(Context context, int layoutRes) {
		try {
			if (context != null) {
				this.context = context;
				dialog = new AlertDialog.Builder(context).create();
				// Shown before setContentView, because content set earlier would be replaced when
				// the AlertDialog creates its own content on show.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(layoutRes);
				window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleView = (TextView) window.findViewById(R.id.alertTitle);
				messageView = (TextView) window.findViewById(R.id.message);
				positiveButton = (Button) window.findViewById(R.id.button1);
				negativeButton = (Button) window.findViewById(R.id.button2);
				closeButton = (Button) window.findViewById(R.id.btn_close);
				divider = (ImageView) window.findViewById(R.id.img_spliter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 不自动关闭
	 */
	public final void disableTouchOutsideCancel() {
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置弹出框的信息
	 */
	public final void setMessageRes(int res) {
		messageView.setText(res);
	}

	/**
	 * 简单设置弹出框
	 */
	public final void setButtons(int msgId, int btnLeftId, int btnLeftText, View.OnClickListener btnLeftListner,
	                             int btnRightId, View.OnClickListener btnRightListener) {
		// Parameters do not match their names: msgId sets the title, btnLeftId the message,
		// btnLeftText the positive button label and btnRightId the negative button label.
		titleView.setText(msgId);

		// -1 for any text id keeps the layout's existing text.
		if (btnLeftId != -1)
			messageView.setText(btnLeftId);
		if (btnLeftText != -1)
			positiveButton.setText(btnLeftText);
		positiveButton.setOnClickListener(btnLeftListner);

		if (btnRightId != -1)
			negativeButton.setText(btnRightId);
		// A null right listener makes both the negative and close buttons dismiss; otherwise both
		// call that same listener.
		if (btnRightListener == null) {
			/* 默认执行消失 */
			negativeButton.setOnClickListener(new TitleDismissListener(this));
			closeButton.setOnClickListener(new CloseDismissListener(this));
		} else {
			negativeButton.setOnClickListener(btnRightListener);
			closeButton.setOnClickListener(btnRightListener);
		}
	}

	/**
	 * The left id and listener go to the negative button and the right ones to the positive
	 * button; the cancel and close listeners are set only when non-null, so otherwise the close
	 * button keeps any handler it already had.
	 */
	public final void showFullDialog(int titleId, String message, int btnLeftId,
	                                 View.OnClickListener btnLeftListner, int btnRightId, View.OnClickListener btnRightListener,
	                                 DialogInterface.OnCancelListener cancelListener,
	                                 View.OnClickListener closeListener) {
		/* 显示分隔线 */
		divider.setVisibility(View.VISIBLE);
		titleView.setText(titleId);

		messageView.setText(message);
		negativeButton.setText(btnLeftId);
		negativeButton.setOnClickListener(btnLeftListner);
		positiveButton.setText(btnRightId);
		if (btnRightListener == null) {
			/* 默认执行消失 */
			positiveButton.setOnClickListener(new ButtonDismissListener(this));
		} else {
			positiveButton.setOnClickListener(btnRightListener);
		}
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		if (closeListener != null) {
			closeButton.setOnClickListener(closeListener);
		}
	}

	public final void setMessageSpanned(Spanned alertMessage) {
		messageView.setText(alertMessage);
	}

	public final void setMessage(String alertMessage) {
		messageView.setText(alertMessage);
	}

	public final void disablePositiveButton() {
		positiveButton.setEnabled(false);
	}

	public final void hideButtonAndDivider() {
		positiveButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

	public final void hideNegativeButton() {
		negativeButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

	public final void dismiss() {
		dialog.dismiss();
	}

	public final void cancel() {
		dialog.cancel();
	}

	public final TextView getMessageView() {
		return messageView;
	}

	/**
	 * Turns off outside-touch cancel and installs BackKeyListener; because that listener returns
	 * false, the back key still cancels the dialog as usual after the tracked activities are
	 * closed.
	 */
	public final void enableBackKeyDismiss() {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * Leaves only the positive button visible and widens it to the full row.
	 */
	public final void resetLayout() {
		divider.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		ViewGroup.LayoutParams layoutParams = positiveButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		positiveButton.setLayoutParams(layoutParams);
	}
}

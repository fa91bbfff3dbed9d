/*
 * Holds a popup dialog's content and builds its views from it. PopupDialogParams.apply fills the
 * fields and button messages, and setupViews reads them, so it must run after they are set; it
 * puts the layout into the window and fills the title, message, list and buttons. Button clicks go
 * through ButtonClickListener to the DialogButtonHandler, which runs the stored listeners and
 * dismisses the dialog. Links in the message become UrlClickSpans that open the URL and dismiss
 * the dialog the same way.
 */
package com.baidu.hao123.global.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.Logger;

public final class PopupDialogController {
	CharSequence title;
	CharSequence message;
	CharSequence positiveText;
	Message positiveMessage;
	CharSequence negativeText;
	Message negativeMessage;
	ListAdapter adapter;
	/**
	 * -1 means no row is pre-checked; setupViews only checks and scrolls to values of 0 or more.
	 */
	int checkedItem = -1;
	ListView listView;
	Button positiveButton;
	Button negativeButton;
	private TextView titleView;
	private TextView messageView;
	/**
	 * One listener serves both buttons and tells them apart by comparing the clicked view with
	 * positiveButton and negativeButton, which setupViews assigns.
	 */
	View.OnClickListener buttonListener = new ButtonClickListener(this);
	Activity ownerActivity;
	/**
	 * When true, a link click in the message also finishes ownerActivity, which must then be set.
	 */
	boolean finishOnLinkClick;
	private final Context context;
	final DialogInterface dialog;
	private final Window window;
	private ScrollView scrollView;
	/**
	 * Created in the constructor and bound to the dialog, so this controller's button and dismiss
	 * messages all go to one DialogButtonHandler.
	 */
	Handler handler;

	public PopupDialogController(Context context, DialogInterface dialog,
			Window window) {
		this.context = context;
		this.dialog = dialog;
		this.window = window;
		handler = new DialogButtonHandler(dialog);
	}

	/**
	 * Stores a button's label and a prebuilt message whose what is the button constant and whose
	 * obj is the listener. With a null listener the message is null, so a click only dismisses.
	 * Any other button value is logged and ignored.
	 */
	void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		Message msg = null;
		if (listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}
		switch (whichButton) {
		case DialogInterface.BUTTON_NEGATIVE:
			negativeText = text;
			negativeMessage = msg;
			break;
		case DialogInterface.BUTTON_POSITIVE:
			positiveText = text;
			positiveMessage = msg;
			break;
		default:
			Logger.error("button does't exit");
			break;
		}
	}

	private void hideDivider() {
		window.findViewById(R.id.btn_divider).setVisibility(View.GONE);
	}

	public final void setupViews() {
		// Must come before setContentView, because the window rejects feature requests once its
		// content is set.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(R.layout.popup_dialog);
		titleView = (TextView) window.findViewById(R.id.tilte);
		// An empty title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		LinearLayout contentPanel = (LinearLayout) window
				.findViewById(R.id.content_panel);
		scrollView = (ScrollView) window.findViewById(R.id.scrollview);
		scrollView.setFocusable(false);
		messageView = (TextView) window.findViewById(R.id.msg);
		if (messageView != null) {
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
			if (message != null) {
				messageView.setText(message);
				CharSequence msgText = messageView.getText();
				// Only styled text can carry URLSpans, so plain strings skip the link rewriting.
				if (msgText instanceof Spannable) {
					int end = msgText.length();
					Spannable sp = (Spannable) messageView.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							msgText);
					if (urls.length != 0) {
						// Every span is cleared from the copy, and each link range then gets a
						// UrlClickSpan, so link clicks go through the controller instead of the
						// default URL handling.
						style.clearSpans();
						for (URLSpan url : urls) {
							Logger.verbose("urls=" + url.getURL());
							UrlClickSpan clickableSpan = new UrlClickSpan(this,
									url.getURL());
							style.setSpan(clickableSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						messageView.setText(style);
					}
				}
			} else {
				messageView.setVisibility(View.GONE);
			}
			// Zero height with weight 1 makes the panel take a share of the leftover height
			// instead of wrapping its content.
			contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			if (listView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.topMargin = Math.round(ScreenUtil.dpToPx(12));
				params.topMargin = Math.round(ScreenUtil.dpToPx(6));
				contentPanel.addView(listView, params);
				listView.setAdapter(adapter);
				// For example, checkedItem 2 checks the third row and scrolls it into view.
				if (checkedItem >= 0) {
					listView.setItemChecked(checkedItem, true);
					listView.setSelection(checkedItem);
				}
			}
			int count = contentPanel.getChildCount();
			if (count == 0) {
				contentPanel.setVisibility(View.GONE);
			}
		}
		positiveButton = (Button) window.findViewById(R.id.dialog_ok);
		positiveButton.setOnClickListener(buttonListener);
		// bit 1: positive button shown, bit 2: negative button shown
		int buttonPresent = 0;
		if (TextUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			buttonPresent |= 1;
		}
		negativeButton = (Button) window.findViewById(R.id.dialog_cancel);
		negativeButton.setOnClickListener(buttonListener);
		if (TextUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
			buttonPresent |= 2;
		}
		// With exactly one button (value 1 or 2) the divider between the buttons is hidden; with
		// both (value 3) it stays.
		if (buttonPresent == 1) {
			hideDivider();
		} else if (buttonPresent == 2) {
			hideDivider();
		}
		// With neither button the whole button panel is hidden.
		if (buttonPresent == 0) {
			window.findViewById(R.id.btn_panel).setVisibility(View.GONE);
		}
	}

  /**
   * Sets an opaque white cache color hint and redraws the rows; it does nothing until a list has
   * been attached.
   */
  public final void resetListView() {
    if (listView != null) {
      listView.setCacheColorHint(0xFFFFFFFF);
      listView.invalidateViews();
    }
  }
}

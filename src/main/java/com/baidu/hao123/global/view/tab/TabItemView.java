/*
 * A single tab card in the header. setup inflates the card, wires its close button and its click
 * and touch listeners, and must run before any setter, because the child views are null until
 * then. A click either closes the tab (on a double click) or selects it through TabListener. It
 * then switches the main activity to home or browser and dismisses the overlay. TabHeader reads
 * and drives the selected and closed state through setTabSelected, markClosed and isClosed.
 */
package com.baidu.hao123.global.view.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.StringUtils;

import java.util.Date;

public final class TabItemView extends LinearLayout implements
	GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

	private static String TAG = "TabItemView";
	
	private Context context;
	
	/**上次的点击时间*/
	private long lastClickTime = 0;
	
	private TextView titleView;
	
	private TextView urlView;
	
	private ImageView thumbView;
	
	private GestureDetector gestureDetector;
	
	private LinearLayout effectLayout;
	
	private ImageButton closeButton;
	
	TabListener listener;
	
	/**
	 * 是否被选中
	 */
	private boolean selected = false;
	
	/** 是否已经被关闭，用于显示关闭动画 */
	private boolean closed = false;
	
	private int selectedColor = 0xff3776ca;
	
	private int unselectedColor = 0xff575757;
	
 	private int minHeight = 60;
 	
 	/**
 	 * Lets CloseTabClickListener and onClick report this tab's hashCode, which TabHeader uses as
 	 * the window id.
 	 */
 	TabItemView self;
 	
	public TabItemView(Context context) {
		super(context);
		this.context = context;
		self = this;
	}
	/**
	 * 取消选中
	 */
	public final void deselect() {
		this.setTabSelected(false);
	}
	
	public final void setThumbnail(Bitmap bitmap) {
		thumbView.setImageBitmap(bitmap);
	}
	
	public final void setup(TabListener listener, String title) {
	
		this.listener = listener;
		
		View itemView = LayoutInflater.from(this.context).inflate(R.layout.tab_item,
				null);
		
		RelativeLayout rootLayout = (RelativeLayout)itemView.findViewById(R.id.layout_container);
		BitmapUtils.setRepeatBackground(rootLayout);
		
		effectLayout = (LinearLayout)itemView.findViewById(R.id.effect_layout);
		effectLayout.setOnClickListener(this);
		
		titleView = (TextView)itemView.findViewById(R.id.tab_title);
		titleView.setText(title);
		urlView = (TextView)itemView.findViewById(R.id.tab_url);
		closeButton = (ImageButton)itemView.findViewById(R.id.btn_close_tab);
		CloseTabClickListener closeListener = new CloseTabClickListener(this);
		closeButton.setOnClickListener(closeListener);
		
		thumbView = (ImageView)itemView.findViewById(R.id.img_screenshot);
		thumbView.setImageResource(R.drawable.default_home_thumb);
		
		effectLayout.setOnTouchListener(this);
		
		this.addView(itemView);
		
		// The card and its effect layout both route clicks and touches to this object.
		setOnTouchListener(this);
		setOnClickListener(this);
		
		
		// Every gesture callback below returns false or does nothing, so onTouch returns false and
		// leaves the events to the click listeners.
		gestureDetector = new GestureDetector(this);
	}
	
	public final void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * A selected tab gets the selected title colour and the pressed background; a deselected one
	 * goes back to the selector background.
	 */
	public final void setTabSelected(boolean selectedSign) {
		if (selectedSign) {
			titleView.setTextColor(selectedColor);
			effectLayout.setBackgroundResource(R.drawable.window_item_bg_pressed);
		} else {
			titleView.setTextColor(unselectedColor);
			effectLayout.setBackgroundResource(R.drawable.window_item_bg_selector);
		}
		selected = selectedSign;
	}
	
	/**
	 * Set by TabHeader.startCloseTab and never cleared, so a closed tab stays out of the counts
	 * until it is removed.
	 */
	public final void markClosed() {
		closed = true;
	}
	
	public final void setUrl(String url) {
		urlView.setText(url);
	}
	
	public final boolean isClosed() {
		return closed;
	}
	
	public final void showCloseButton() {
		closeButton.setVisibility(View.VISIBLE);
	}
	
	// 实现OnGestureListener中的方法
	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {		
		return false;
	}
 
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	/**
	 * 处理滑动事件
	 * @param v View
	 * @param e MotionEvent
	 * @return 处理结果
	 */
	public final boolean onTouch(View v, MotionEvent e) {
			
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public final void onClick(View v) {

		long currentTime = new Date().getTime();
		// Two clicks less than 300 ms apart close this tab. For example, clicks at 1000 and 1250
		// ms are 250 ms apart and close it, while clicks at 1000 and 1400 ms only select it if it
		// is not already selected.
		if (currentTime - lastClickTime < 300) {
			// 快速双击的话，关闭当前窗口
			listener.onCloseTab(self.hashCode());
		} else {
			// 单击事件，窗口选择处理
			if (!selected) {
				listener.onTabSelected(this);
			}
		}
		// Updated after either branch, so a third quick click also counts as a double click
		// together with the second.
		lastClickTime = currentTime;
		
		// An empty pendingUrl on the overlay's current view leads to the home page; otherwise the
		// browser is shown.
		if (StringUtils.isEmpty(Hao123App.overlayWindow.getCurrentView().pendingUrl)) {
			Hao123App.getMainActivity().showHome();
		} else {
			Hao123App.getMainActivity().showBrowser();
		}
		
		Hao123App.overlayWindow.dismiss();
	}
}

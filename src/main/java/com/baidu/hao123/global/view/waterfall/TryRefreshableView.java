package com.baidu.hao123.global.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;

/**
 * Pull-to-refresh frame around the waterfall's scroll view: a header above the scroll view is
 * pulled down from the top to trigger a refresh, and reaching the bottom of the scroll view is
 * reported to the bottom listener.
 */
public class TryRefreshableView extends LinearLayout implements ViewTreeObserver.OnScrollChangedListener {

	/**
	 * Not refreshing.
	 */
	public static final int STATE_NORMAL = 0;

	/**
	 * A refresh was triggered and has not been reset yet.
	 */
	public static final int STATE_REFRESHING = 4;

	public int state = STATE_NORMAL;

	/**
	 * The scroll view whose top starts a pull and whose bottom is reported.
	 */
	public ScrollView scrollView;

	OnBottomReachedListener bottomReachedListener;

	private OnTriggerListener triggerListener;

	private final RefreshHandler handler = new RefreshHandler(this);

	private View header;

	private TextView headerText;

	private int headerHeight;

	private final int touchSlop;

	private int startY;

	private boolean pulling = false;

	private boolean releaseToRefresh = false;

	private boolean atBottom = false;

	public TryRefreshableView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initHeader(context);
	}

	public TryRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initHeader(context);
	}

	private void initHeader(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		header.setOnClickListener(new EmptyClickListener(this));
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The header sits above the visible area until it is pulled down.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	public final void setOnTriggerListener(OnTriggerListener listener) {
		this.triggerListener = listener;
	}

	public final void setOnBottomReachedListener(OnBottomReachedListener listener) {
		this.bottomReachedListener = listener;
	}

	private void setHeaderTop(int top) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag starts a pull only when the scroll view is at its top and no refresh
			// is running.
			if (state != STATE_REFRESHING && scrollView != null && scrollView.getScrollY() == 0
					&& (int) ev.getRawY() - startY > touchSlop) {
				pulling = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				// The header follows half of the drag distance.
				int top = Math.max(((int) ev.getRawY() - startY) / 2, 0) - headerHeight;
				setHeaderTop(top);
				boolean release = top >= 0;
				if (release != releaseToRefresh) {
					releaseToRefresh = release;
					headerText.setText(release ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			simulateActionUp();
			break;
		}
		return true;
	}

	/**
	 * Ends a pull as if the finger was lifted: a pull past the header's height triggers a refresh,
	 * a shorter one hides the header again.
	 */
	public final void simulateActionUp() {
		if (!pulling) {
			return;
		}
		pulling = false;
		if (releaseToRefresh) {
			releaseToRefresh = false;
			Logger.debug("TryPullToRefreshScrollView", "trigger refresh");
			setHeaderTop(0);
			headerText.setText(R.string.pull_to_refresh_refreshing_label);
			// The listener is told while the state is still normal; the refresh runs until reset.
			if (triggerListener != null) {
				triggerListener.onTrigger();
			}
			state = STATE_REFRESHING;
		} else {
			setHeaderTop(-headerHeight);
		}
	}

	/**
	 * Ends a refresh: hides the header and returns to the normal state.
	 */
	public final void reset() {
		pulling = false;
		releaseToRefresh = false;
		state = STATE_NORMAL;
		setHeaderTop(-headerHeight);
		headerText.setText(R.string.pull_to_refresh_pull_label);
	}

	/**
	 * Ends a refresh that brought no new pictures (run by the trigger listener after its delay).
	 */
	public final void triggerRefresh() {
		reset();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnScrollChangedListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Sends message 1 to the handler when the scroll view comes within 20 px of its bottom.
	 */
	@Override
	public void onScrollChanged() {
		if (scrollView == null || scrollView.getChildCount() == 0) {
			return;
		}
		boolean bottom = scrollView.getChildAt(0).getMeasuredHeight() - 20
				<= scrollView.getScrollY() + scrollView.getHeight();
		if (bottom && !atBottom) {
			handler.sendEmptyMessage(1);
		}
		atBottom = bottom;
	}
}

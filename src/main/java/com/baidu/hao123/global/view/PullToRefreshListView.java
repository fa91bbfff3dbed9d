/*
 * ListView with a pull-to-refresh header row at position 0 and a load-more footer. The header
 * moves through TAP_TO_REFRESH, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING: onScroll picks
 * pull or release from how far the header shows, and onTouchEvent stretches its padding while
 * moving, then on release either starts a refresh (prepareForRefresh, then notifyRefresh to the
 * PullListener) or resets and scrolls back to row 1. The caller ends a refresh with
 * completeRefresh. The footer loads by itself when the list end shows in FOOTER_AUTO_LOAD, or on
 * click in FOOTER_CLICK_TO_LOAD, and prepareForLoad leaves it in FOOTER_LOADING_LIST until the
 * caller sets another state.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * Header state, one of the four refresh constants at the bottom; starts at TAP_TO_REFRESH and
	 * is package-visible.
	 */
	int refreshState;
	RelativeLayout headerLayout;

	/**
	 * Full header height, measured once in initViews; the pull and release thresholds compare the
	 * header's bottom edge against it.
	 */
	private int headerHeight;
	/**
	 * Y of the last ACTION_DOWN, the origin of the drag distance in applyHeaderPadding.
	 */
	private int touchStartY;
	/**
	 * Latest state from onScrollStateChanged; onScroll uses it to tell finger scrolling from
	 * flings.
	 */
	private int scrollState;

	/**
	 * Footer mode: FOOTER_AUTO_LOAD, FOOTER_CLICK_TO_LOAD, FOOTER_LOADING_LIST, 9, or any other
	 * value passed to setFooterState.
	 */
	private int footerState;
	private View goToTopView;
	private View clickToLoadView;
	private View footerLoadingProgress;
	private RelativeLayout footerLayout;
	private View headerLoadingImage;
	private View footerLoadingImage;
	private TextView headerText;
	private ImageView headerImage;
	private TextView headerUpdatedAt;

	private PullListener refreshListener;
	private Animation loadingAnimation;

	private OnScrollListener scrollListener;

	private LayoutInflater inflater;
	/**
	 * Set when a fling reaches the header; while true, later fling callbacks keep snapping to row
	 * 1. Any touch event or the idle state clears it.
	 */
	private boolean needsReselect;
	private RotateAnimation flipUpAnimation, flipDownAnimation;
	/**
	 * Header's top padding as inflated, restored by resetHeaderPadding after a pull has changed
	 * it.
	 */
	private int headerPaddingTop;

	public PullToRefreshListView(Context context) {
		super(context);
		initViews(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * FOOTER_CLICK_TO_LOAD shows click-to-load and 9 shows go-to-top. Any other value, including FOOTER_AUTO_LOAD and
	 * FOOTER_LOADING_LIST, hides all three footer children but still stores that value, so
	 * setFooterState(FOOTER_AUTO_LOAD) re-arms automatic loading.
	 */
	public final void setFooterState(int state) {
		this.footerState = state;
		switch (this.footerState) {
			case FOOTER_CLICK_TO_LOAD:
				Logger.debug("PullToRefreshListView", "prepareForClickToLoad...");
				this.footerLoadingImage.clearAnimation();
				this.footerLoadingProgress.setVisibility(View.GONE);
				this.clickToLoadView.setVisibility(View.VISIBLE);
				this.goToTopView.setVisibility(View.GONE);
				this.footerState = FOOTER_CLICK_TO_LOAD;
				break;
			case 9:
				Logger.debug("PullToRefreshListView", "prepareForGoToTop...");
				this.footerLoadingImage.clearAnimation();
				this.footerLoadingProgress.setVisibility(View.GONE);
				this.clickToLoadView.setVisibility(View.GONE);
				this.goToTopView.setVisibility(View.VISIBLE);
				this.footerState = 9;
				break;
			default:
				Logger.debug("PullToRefreshListView", "prepareForOdd...");
				this.footerLoadingImage.clearAnimation();
				this.footerLoadingProgress.setVisibility(View.GONE);
				this.clickToLoadView.setVisibility(View.GONE);
				this.goToTopView.setVisibility(View.GONE);
		}

	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {

		// Turns the arrow 180 degrees about its centre in 250 ms; setFillAfter keeps the final
		// angle, so the arrow stays flipped until the opposite animation runs.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		headerLayout = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerLayout
				.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) headerLayout
				.findViewById(R.id.pull_to_refresh_image);
		headerLoadingImage = headerLayout.findViewById(R.id.header_loading_image);
		headerUpdatedAt = (TextView) headerLayout
				.findViewById(R.id.pull_to_refresh_updated_at);
		headerImage.setMinimumHeight(50);

		// Tapping the header starts a refresh unless one is already running.
		headerLayout.setOnClickListener(new RefreshClickListener());

		// Read before any pull changes the padding.
		headerPaddingTop = headerLayout.getPaddingTop();

		refreshState = PullToRefreshListView.TAP_TO_REFRESH;

		// The header becomes adapter position 0, which is why row 1 is selected wherever the
		// header should be hidden.
		addHeaderView(headerLayout);

		footerLayout = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, this, false);
		footerLoadingProgress = footerLayout
				.findViewById(R.id.loading_progress);
		footerLoadingImage = footerLayout
				.findViewById(R.id.footer_loading_image);
		footerLoadingProgress = footerLayout
				.findViewById(R.id.loading_progress);

		clickToLoadView = footerLayout.findViewById(R.id.click_to_load);
		goToTopView = footerLayout.findViewById(R.id.go_to_top);
		FooterClickListener listener = new FooterClickListener();
		clickToLoadView.setOnClickListener(listener);
		goToTopView.setOnClickListener(listener);
		// Starts armed, so reaching the list end loads without a click.
		footerState = FOOTER_AUTO_LOAD;
		addFooterView(footerLayout);

		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_rotate);

		// Goes to super because this class's setOnScrollListener override only stores an outside
		// listener; without this call onScroll and onScrollStateChanged here would never run.
		super.setOnScrollListener(this);

		// Measure the header up front to know its full height
		ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The parent spec is unspecified with size 0. Only the measured height is kept; it is the
		// pull threshold used in onScroll and onTouchEvent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				0 + 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		// A positive layout height is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative
		// constants and fall through to an unspecified measure.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		headerLayout.measure(childWidthSpec, childHeightSpec);
		headerHeight = headerLayout.getMeasuredHeight();
	}

	/**
	 * Runs on each ACTION_MOVE. For every historical sample, while in RELEASE_TO_REFRESH, sets the
	 * top padding to (drag distance - headerHeight) / RATIO, so the last sample's value is the one
	 * left. Example: touchStartY 100, sample y 370, headerHeight 100 gives (270 - 100) / 1.7,
	 * truncated to 100.
	 */
	private void applyHeaderPadding(MotionEvent event) {
		Logger.debug("PullToRefreshListView", "applyHeaderPadding...");
		int historySize = event.getHistorySize();
		Logger.info("PullToRefreshListView", "pointer count=" + historySize);
		for (int h = 0; h < historySize; h++) {
			if (refreshState == PullToRefreshListView.RELEASE_TO_REFRESH) {
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}

				int historicalY = (int) event.getHistoricalY(h);

				int dragDistance = historicalY - touchStartY;
				int newHeaderPaddingTop = (int) ((dragDistance - headerHeight) / RATIO);

				headerLayout.setPadding(headerLayout.getPaddingLeft(),
						newHeaderPaddingTop, headerLayout.getPaddingRight(),
						headerLayout.getPaddingBottom());
			}
		}
	}

	private void resetHeaderPadding() {
		Logger.debug("PullToRefreshListView", "resetHeaderPadding...");
		headerLayout.setPadding(headerLayout.getPaddingLeft(),
				headerPaddingTop, headerLayout.getPaddingRight(),
				headerLayout.getPaddingBottom());
	}

	/**
	 * Does nothing when already in TAP_TO_REFRESH, so onScroll can call it on every callback
	 * without redoing the view updates.
	 */
	private void resetHeader() {
		Logger.debug("PullToRefreshListView", "resetHeader...mRefreshState: "
				+ refreshState);
		if (refreshState != PullToRefreshListView.TAP_TO_REFRESH) {
			refreshState = PullToRefreshListView.TAP_TO_REFRESH;

			resetHeaderPadding();

			headerText.setText(R.string.pull_to_refresh_tap_label);
			headerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headerImage.clearAnimation();
			headerImage.setVisibility(View.GONE);

			headerLoadingImage.clearAnimation();
			headerLoadingImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the spinning loader instead of the arrow and enters REFRESHING, which blocks header
	 * changes in onScroll and onTouchEvent and header taps until completeRefresh runs.
	 */
	public final void prepareForRefresh() {
		Logger.debug("PullToRefreshListView", "prepareForRefresh...");
		resetHeaderPadding();

		headerImage.setVisibility(View.GONE);
		headerImage.setImageDrawable(null);
		headerLoadingImage.startAnimation(loadingAnimation);
		headerLoadingImage.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerText.setBackgroundDrawable(null);

		refreshState = PullToRefreshListView.REFRESHING;
	}

	public final void setRefreshListener(PullListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Both notify methods do nothing when no PullListener is set.
	 */
	public final void notifyRefresh() {
		Logger.debug("PullToRefreshListView", "onRefresh");
		if (refreshListener != null) {
			refreshListener.onPullDown();
		}
	}

	public final void notifyLoad() {
		Logger.debug("PullToRefreshListView", "onLoad");
		if (refreshListener != null) {
			refreshListener.onPullUp();
		}
	}

	/**
	 * Starts the footer spinner and sets FOOTER_LOADING_LIST, so neither auto load in onScroll nor
	 * the click-to-load button fires again until the caller calls setFooterState.
	 */
	public final void prepareForLoad() {
		Logger.debug("PullToRefreshListView", "prepareForLoad...");
		footerLoadingProgress.setVisibility(View.VISIBLE);
		footerLoadingImage.startAnimation(loadingAnimation);
		clickToLoadView.setVisibility(View.GONE);
		goToTopView.setVisibility(View.GONE);
		footerState = FOOTER_LOADING_LIST;
	}

	/**
	 * Returns the header to TAP_TO_REFRESH and runs BottomCheckRunnable on this list 50 ms later.
	 * The new Handler binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, normally the UI thread.
	 */
	public final void completeRefresh() {
		Logger.debug("PullToRefreshListView", "onRefreshComplete");
		resetHeader();
		Handler handler = new Handler();
		handler.postDelayed(new BottomCheckRunnable(this), 50);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onScroll(AbsListView view, int visibleItemIndex,
			int visibleItemCount, int totalItemCount) {
		Logger.info("PullToRefreshListView", "onScroll...");
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL
				&& refreshState != REFRESHING) {
			// Position 0 is the header row, so this branch runs only while the header is at least
			// partly on screen.
			if (visibleItemIndex == 0) {
				headerImage.setVisibility(View.VISIBLE);
				// The release threshold is a header bottom of headerHeight + 20 px, or the
				// header's top reaching 0. Example: with headerHeight 80, a bottom of 100 or more
				// qualifies.
				if ((headerLayout.getBottom() >= headerHeight + 20 || headerLayout
						.getTop() >= 0)
						&& refreshState != RELEASE_TO_REFRESH) {
					// Currently in pull state, but has pulled down
					// high enough to go to release state
					headerText.setText(R.string.pull_to_refresh_release_label);
					headerText.setBackgroundDrawable(null);
					headerImage.clearAnimation();
					headerImage.startAnimation(flipUpAnimation);
					refreshState = RELEASE_TO_REFRESH;
				} else if (headerLayout.getBottom() < headerHeight + 20
						&& refreshState != PULL_TO_REFRESH) {
					// Not pulled down far enough to refresh
					headerText.setText(R.string.pull_to_refresh_pull_label);
					headerText.setBackgroundDrawable(null);
					// From TAP_TO_REFRESH the arrow was never flipped up, so only the other states
					// play the flip-down animation.
					if (refreshState != TAP_TO_REFRESH) {
						headerImage.clearAnimation();
						headerImage.startAnimation(flipDownAnimation);
					}
					refreshState = PULL_TO_REFRESH;
				}
			} else {
				// Header scrolled off screen: hide the arrow and go back to the tap state.
				headerImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (scrollState == SCROLL_STATE_FLING && visibleItemIndex == 0
				&& refreshState != REFRESHING) {
			// A fling that reaches the header snaps back to row 1 instead of revealing it, and
			// needsReselect keeps doing so for the rest of that fling.
			setSelection(1);
			needsReselect = true;
		} else if (needsReselect && scrollState == SCROLL_STATE_FLING) {
			setSelection(1);
		}
		// True when the last adapter row, the footer, is on screen. Example: first visible 5, 6
		// visible, 11 in total. prepareForLoad then leaves FOOTER_AUTO_LOAD, so this fires once
		// per arming.
		if (visibleItemIndex + visibleItemCount == totalItemCount
				&& visibleItemCount > 0 && FOOTER_AUTO_LOAD == footerState) {
			prepareForLoad();
			notifyLoad();
		}
		// The outside listener gets every callback after this class has handled it.
		if (scrollListener != null) {
			scrollListener.onScroll(view, visibleItemIndex, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		// needsReselect lasts only until the scroll settles.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			needsReselect = false;
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays true if super.onTouchEvent throws, so the event is still consumed.
		boolean ret = true;
		try {
			int y = (int) event.getY();
			// Any touch ends the fling snapping.
			needsReselect = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = y;
					break;
				case MotionEvent.ACTION_UP:
					if (!isVerticalScrollBarEnabled()) {
						setVerticalScrollBarEnabled(true);
					}
					if (getFirstVisiblePosition() == 0
							&& refreshState != REFRESHING) {
						// A refresh starts only if onScroll already moved the state to
						// RELEASE_TO_REFRESH; the bottom threshold here has no extra 20 px.
						if ((headerLayout.getBottom() >= headerHeight || headerLayout
								.getTop() >= 0)
								&& refreshState == RELEASE_TO_REFRESH) {
							// Initiate the refresh
							Logger.warn("PullToRefreshListView",
									"initiate refresh...");
							refreshState = REFRESHING;
							prepareForRefresh();
							notifyRefresh();
						} else if (headerLayout.getBottom() < headerHeight
								|| headerLayout.getTop() <= 0) {
							Logger.warn("PullToRefreshListView",
									"abort refresh...mRefreshState: "
											+ refreshState);
							// Released short of the threshold: reset the header and scroll past it
							// to row 1.
							resetHeader();
							setSelection(1);
						}
					}
					getLastVisiblePosition();
					getCount();
					break;
				case MotionEvent.ACTION_MOVE:
					applyHeaderPadding(event);
					break;
			}
		} catch (Exception e) {
			// Errors in the state handling are only logged, so the list below still receives the
			// event.
			Logger.error("PullToRefreshListView", e.toString());
		}

		try {
			ret = super.onTouchEvent(event);
		} catch (Exception e) {
			Logger.error("PullToRefreshListView", e.getMessage());
		}

		return ret;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1); // Skip the header row
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stored, not passed to super; this class forwards both scroll callbacks to it.
		scrollListener = listener;
	}

	private class RefreshClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (refreshState != REFRESHING) {
				prepareForRefresh();
				notifyRefresh();
			}
		}

	}

	private class FooterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Click-to-load acts only in FOOTER_CLICK_TO_LOAD; the other clickable footer child,
			// go-to-top, scrolls to row 1, the first row after the header.
			if (v.getId() == R.id.click_to_load) {
				if (footerState == FOOTER_CLICK_TO_LOAD) {
					prepareForLoad();
					notifyLoad();
				}
			} else {
				setSelection(1);
			}
		}

	}

	/**
	 * Header states; the footer states below use other values, and 9 is the go-to-top footer state
	 * handled in setFooterState.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	static final int REFRESHING = 4;
	private static final int FOOTER_CLICK_TO_LOAD = 8;
	private static final int FOOTER_LOADING_LIST = 7;
	// Footer state in which reaching the list end starts loading by itself
	private static final int FOOTER_AUTO_LOAD = 10;
	/**
	 * Divisor that damps drag distance into header padding: 170 px beyond the header height yields
	 * 100 px of padding.
	 */
	private static final double RATIO = 1.7;
}

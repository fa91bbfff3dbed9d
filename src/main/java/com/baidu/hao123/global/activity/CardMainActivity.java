package com.baidu.hao123.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.adapter.CardPageAdapter;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.MainController;
import com.baidu.hao123.global.lib.pagedraggrid.CardPage;
import com.baidu.hao123.global.lib.pagedraggrid.DragStateListener;
import com.baidu.hao123.global.lib.pagedraggrid.PageChangeListener;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.update.UpdateChecker;
import com.baidu.hao123.global.util.ActivityStack;
import com.baidu.hao123.global.util.AppFlags;
import com.baidu.hao123.global.util.CrashHandler;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.browser.BrowserFrame;
import com.baidu.hao123.global.view.browser.BrowserView;
import com.baidu.hao123.global.view.browser.SearchView;
import com.baidu.hao123.global.view.browser.ViewMode;
import com.baidu.hao123.global.view.collection.CollectionHistoryFragment;
import com.baidu.hao123.global.view.searchbar.SearchBar;
import com.baidu.hao123.global.view.window.WindowTabManager;

import java.util.List;
import java.util.Timer;

/**
 * 卡片版主界面：卡片页、搜索条、浏览器、多窗口和侧滑菜单都在这里
 */
public class CardMainActivity extends FragmentActivity implements
		PageChangeListener, DragStateListener, View.OnClickListener {

	/**
	 * Set in onCreate before any view is built, since the views reach the activity through
	 * Hao123App.getMainActivity().
	 */
	public static CardMainActivity instance = null;

	/**
	 * Picture cards advance one scroll step per timer tick.
	 */
	private static final long AUTO_SWITCH_PERIOD = 40;
	/**
	 * A picture stays at its bottom this long before the next one slides in.
	 */
	private static final long AUTO_SWITCH_HOLD = 2000;
	/**
	 * Wait before trying again while picture cards have no picture yet.
	 */
	private static final long AUTO_SWITCH_RETRY = 5000;

	// 交互事件
	private CardMainActionHandler actionHandler;
	/**
	 * The timer tasks post their ticks here.
	 */
	Handler carouselHandler;
	// 消息队列
	CardMainMessageHandler messageHandler;
	public MainController cardService;

	CardPage cardPage;
	CardPageAdapter cardAdapter;
	int currentPage = 0;
	TextView pageIndexView;
	TextView pageCountView;
	ImageButton refreshButton;
	private ImageButton searchEntryButton;

	View rootView;
	private View mainView;
	ViewGroup guideLayout;
	BrowserFrame browserFrame;
	SearchBar searchBar;
	SearchView searchView;

	private SlidingMenu slidingMenu;
	CollectionHistoryFragment menuFragment;

	private GestureDetector gestureDetector;
	private Timer autoSwitchTimer;

	/**
	 * The name box of the download dialog; the folder picker's answer (107) is written into it.
	 */
	public TextView pathView;

	// ------------------------------------------------------------------
	// Static forms called by the two handlers and the gesture listener
	// ------------------------------------------------------------------

	static void syncCardData(CardMainActivity activity) {
		activity.syncCardData();
	}

	/**
	 * As SettingActivity.checkUpdate: shown when there is no info, when forced, or when the version
	 * is not ignored.
	 */
	static void showUpdate(CardMainActivity activity, AppVersion version, boolean tip) {
		if (version == null || tip || !AppConfig.getInstance().isVersionIgnored(version.version)) {
			new UpdateChecker(version, activity, tip).checkUpdate();
		}
	}

	static void loadUrl(CardMainActivity activity, String url) {
		activity.loadUrl(url);
	}

	static void closeGuide(CardMainActivity activity) {
		activity.closeGuide();
	}

	/**
	 * Timer tick: every picture card on the current page moves one step.
	 */
	static void stepPictureCards(CardMainActivity activity) {
		if (activity.cardPage == null || activity.mainView == null
				|| !activity.mainView.isShown()) {
			return;
		}
		List cards = activity.cardPage.getPageCardList(activity.currentPage);
		for (int i = 0; i < cards.size(); i++) {
			View card = (View) cards.get(i);
			View scrollImage = card.findViewById(R.id.scroll_image);
			if (scrollImage != null) {
				// A draw advances only while this tag is set; the view clears it again.
				scrollImage.setTag(R.id.card_img_tag_key, Boolean.TRUE);
				scrollImage.invalidate();
			}
		}
	}

	/**
	 * A picture reached its bottom: hold it a while, then go on.
	 */
	static void holdAutoSwitch(CardMainActivity activity) {
		activity.restartAutoSwitch(AUTO_SWITCH_HOLD);
	}

	/**
	 * Only the placeholder is there yet: try again later.
	 */
	static void retryAutoSwitch(CardMainActivity activity) {
		activity.restartAutoSwitch(AUTO_SWITCH_RETRY);
	}

	static void refreshCards(CardMainActivity activity) {
		activity.handler().post(new RefreshCardRunnable(activity));
	}

	static void onMenuOpened(CardMainActivity activity) {
		activity.prepareSlidingMenu();
		SystemUtil.hideKeyboard(activity);
	}

	// ------------------------------------------------------------------
	// Lifecycle
	// ------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStack.addActivity(this);
		super.onCreate(savedInstanceState);
		LocaleUtil.applySavedLocale();
		if (!AppFlags.CRASH_REPORT) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		instance = this;

		actionHandler = new CardMainActionHandler(this);
		carouselHandler = actionHandler;
		messageHandler = new CardMainMessageHandler(this);
		cardService = new MainController(getApplicationContext(), messageHandler);
		gestureDetector = new GestureDetector(this, new CardMainGestureListener(this));

		// The search bar and the browser frame register with the window manager while they
		// are inflated, so it must exist first.
		Hao123App.overlayWindow = new WindowTabManager(this);

		new InitViewsRunnable(this).run();

		cardService.scheduleStartupMessages();
		// 检查更新: CheckUpdateTask decides from the channel and the first boot time whether it is due.
		messageHandler.sendEmptyMessageDelayed(17, 20000);
		openStartupUrl();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		cardService.checkPendingChannel();
		openStartupUrl();
	}

	@Override
	protected void onResume() {
		LocaleUtil.applySavedLocale();
		super.onResume();
		if (searchBar != null) {
			searchBar.updateLogo();
		}
		if (searchView != null) {
			searchView.updateLogo();
		}
		if (mainView != null && mainView.getVisibility() == View.VISIBLE) {
			startAutoSwitch();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAutoSwitch();
		UserLogStats.save();
	}

	@Override
	protected void onDestroy() {
		stopAutoSwitch();
		if (cardPage != null) {
			cardPage.recycle();
		}
		super.onDestroy();
		ActivityStack.removeActivity(this);
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUtil.applySavedLocale();
		if (cardPage != null) {
			cardPage.post(new ReloadLayoutRunnable(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts on key-up, where the focused page's own key listener takes it first: one press,
		// one step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mainView != null && mainView.isShown()) {
				handler().post(new OpenSettingsRunnable(this));
			} else if (browserFrame != null && browserFrame.isShown()) {
				browserFrame.toggleMenu();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			showSearchBar();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A key-up that the focused page's key listener handed on has already closed a panel
			// there (handleBack): one press, one thing.
			BrowserView view = Hao123App.overlayWindow.getCurrentView();
			if (view == null || !view.webView.isFocused()) {
				handleBackKey();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 二维码扫描: the scanner answers 103 with the url to open.
		case 102:
			if (resultCode == 103 && data != null) {
				String url = data.getStringExtra("url");
				if (!TextUtils.isEmpty(url)) {
					loadUrl(url);
				}
			}
			break;
		// 网页上传文件
		case 104: {
			BrowserView view = Hao123App.overlayWindow.getCurrentView();
			if (view != null && view.titleHolder.fileChooserCallback != null) {
				Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
						: data.getData();
				view.titleHolder.fileChooserCallback.onReceiveValue(result);
				view.titleHolder.fileChooserCallback = null;
			}
			break;
		}
		// 下载目录选择
		case 107:
			if (resultCode == 107 && data != null && pathView != null) {
				pathView.setText(data.getStringExtra("path"));
			}
			break;
		// 设置页返回: engine or language may have changed.
		case 109:
			searchBar.updateLogo();
			searchView.updateLogo();
			cardPage.post(new UpdateCardRunnable(this));
			break;
		// 卡片订阅或站点导航返回
		case 115:
			if (resultCode == 103 && data != null && !TextUtils.isEmpty(data.getStringExtra("url"))) {
				loadUrl(data.getStringExtra("url"));
			}
			cardPage.post(new ReloadCardRunnable(this));
			if (data != null && data.getBooleanExtra("isJump", false)) {
				cardPage.post(new ShowNextCardRunnable(this));
			}
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------
	// Views
	// ------------------------------------------------------------------

	/**
	 * Called by InitViewsRunnable right after setContentView.
	 */
	final void initSlidingMenu() {
		rootView = findViewById(R.id.layout_root);
		mainView = findViewById(R.id.main_home);
		guideLayout = (ViewGroup) findViewById(R.id.guide_layout);
		guideLayout.setOnTouchListener(new ConsumeTouchListener(this));

		cardPage = (CardPage) findViewById(R.id.card_page);
		cardPage.setPageListener(this);
		cardPage.setDragListener(this);
		pageIndexView = (TextView) findViewById(R.id.page_index);
		pageCountView = (TextView) findViewById(R.id.page_count);
		refreshButton = (ImageButton) findViewById(R.id.btn_reflesh);
		refreshButton.setOnClickListener(this);
		searchEntryButton = (ImageButton) findViewById(R.id.home_search);
		searchEntryButton.setOnClickListener(this);

		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		slidingMenu.setVisibility(View.GONE);
		menuFragment = new CollectionHistoryFragment();
		prepareSlidingMenu();
	}

	/**
	 * Puts the collection and history fragment into the menu once.
	 */
	public final void prepareSlidingMenu() {
		if (menuFragment != null && !menuFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.sliding_menu, menuFragment).commitAllowingStateLoss();
		}
	}

	final void showGuide() {
		try {
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup first = (ViewGroup) inflater.inflate(R.layout.home_guide_1, null, false);
			ViewGroup second = (ViewGroup) inflater.inflate(R.layout.home_guide_2, null, false);
			ViewGroup third = (ViewGroup) inflater.inflate(R.layout.home_guide_3, null, false);
			first.setOnClickListener(new GuideHomeClickListener(this, second));
			second.setOnClickListener(new GuideClickListener(this, third));
			third.setOnClickListener(new FadeOutClickListener(this));

			guideLayout.removeAllViews();
			guideLayout.addView(first);
			guideLayout.setVisibility(View.VISIBLE);
			guideLayout.startAnimation(AnimationUtils.loadAnimation(Hao123App.appContext,
					R.anim.fade_in));
		} catch (Exception e) {
			e.printStackTrace();
			closeGuide();
		}
	}

	final void closeGuide() {
		AppConfig.getInstance().markGuideAction(5);
		if (guideLayout != null) {
			guideLayout.clearAnimation();
			guideLayout.removeAllViews();
			guideLayout.setVisibility(View.GONE);
		}
	}

	final void handleFirstBoot() {
		// The first boot time is what the update check counts its days from.
		AppConfig.getInstance().getFirstBootTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reflesh:
			refreshButton.setEnabled(false);
			refreshButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));
			handler().postDelayed(new GuideCheckRunnable(this), 300);
			break;
		case R.id.home_search:
			showSearchBar();
			break;
		default:
			break;
		}
	}

	private Handler handler() {
		return actionHandler;
	}

	public CardMainActionHandler getHandler() {
		return actionHandler;
	}

	public Handler getMessageHandler() {
		return messageHandler;
	}

	// ------------------------------------------------------------------
	// Cards
	// ------------------------------------------------------------------

	/**
	 * Builds the card adapter the first time, and reloads it after that.
	 */
	final void syncCardData() {
		if (cardPage == null) {
			return;
		}
		if (cardAdapter == null) {
			cardAdapter = new CardPageAdapter(this, actionHandler);
			cardPage.setAdapter(cardAdapter);
			updatePageNumber(currentPage);
		} else {
			reloadCardList();
		}
	}

	final void reloadCardList() {
		if (cardAdapter == null) {
			syncCardData();
			return;
		}
		cardPage.notifyAdapterChanged();
		currentPage = cardPage.getCurrentPage();
		updatePageNumber(currentPage);
	}

	final void refreshCards() {
		reloadCardList();
		startAutoSwitch();
	}

	private void updatePageNumber(int page) {
		if (pageIndexView == null || cardAdapter == null) {
			return;
		}
		pageIndexView.setText(String.valueOf(page + 1));
		pageCountView.setText("/" + cardAdapter.getPageCount());
	}

	@Override
	public void onPageChanged(int oldPage, int newPage) {
		currentPage = newPage;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		animation.setAnimationListener(new PageNumberAnimListener(this, newPage));
		pageIndexView.startAnimation(animation);
	}

	@Override
	public void onDragStateChanged(boolean dragging) {
		if (dragging) {
			stopAutoSwitch();
		} else {
			cardPage.post(new RestoreCardRunnable(this));
			startAutoSwitch();
		}
	}

	/**
	 * Opens the subscription page on the tab of the given card style.
	 */
	public final void openSubscription(int style) {
		Intent intent = new Intent(this, SubscriptionActivity.class);
		if (style >= 0) {
			intent.putExtra("card_style", style);
		}
		startActivityForResult(intent, 115);
	}

	public final void openAddSite(int style) {
		openSubscription(style);
	}

	/**
	 * The title bar button of a card's own page: more cards of that style are picked on the
	 * subscription page.
	 */
	public final void addCard(int style) {
		openSubscription(style);
	}

	// ------------------------------------------------------------------
	// Picture cards switching
	// ------------------------------------------------------------------

	final void startAutoSwitch() {
		stopAutoSwitch();
		autoSwitchTimer = new Timer();
		autoSwitchTimer.schedule(new PollTimerTask(this), AUTO_SWITCH_PERIOD, AUTO_SWITCH_PERIOD);
	}

	private void restartAutoSwitch(long delay) {
		stopAutoSwitch();
		autoSwitchTimer = new Timer();
		autoSwitchTimer.schedule(new RetryTimerTask(this), delay, AUTO_SWITCH_PERIOD);
	}

	private void stopAutoSwitch() {
		if (autoSwitchTimer != null) {
			autoSwitchTimer.cancel();
			autoSwitchTimer = null;
		}
		carouselHandler.removeMessages(10006);
	}

	// ------------------------------------------------------------------
	// Search
	// ------------------------------------------------------------------

	final void showSearchBar() {
		if (searchBar == null) {
			return;
		}
		searchBar.clearInput();
		searchBar.setVisibility(View.VISIBLE);
		searchBar.animateIn();
		// Hidden again after a while unless the user starts using it.
		cardService.scheduleRefresh();
	}

	public final void hideSearchBar() {
		if (searchBar == null || searchBar.getVisibility() != View.VISIBLE) {
			return;
		}
		cardService.cancelRefresh();
		searchBar.animateOut();
		handler().postDelayed(new HideSearchBarRunnable(this), 300);
	}

	/**
	 * The user works with the search bar, so it stays up.
	 */
	public final void showCancelButton() {
		cardService.cancelRefresh();
	}

	public final void dismissPopups() {
		Hao123App.overlayWindow.dismiss();
	}

	public final void showSearch(ViewMode mode, String query) {
		searchView.setMode(mode, query);
		searchView.setVisibility(View.VISIBLE);
	}

	public final void hideSearch() {
		searchView.clearInput();
		searchView.setVisibility(View.GONE);
		SystemUtil.hideKeyboard(this);
	}

	// ------------------------------------------------------------------
	// Browser
	// ------------------------------------------------------------------

	public final BrowserFrame getBrowserController() {
		return browserFrame;
	}

	public final BrowserFrame getBrowserManager() {
		return browserFrame;
	}

	public final BrowserFrame getFullScreenController() {
		return browserFrame;
	}

	public final BrowserFrame getCurrentBrowser() {
		return browserFrame;
	}

	public final CardMainActivity getDownloadPathHolder() {
		return this;
	}

	/** The activity's main view, which holds the home screen and the browser. */
	public final View getMainView() {
		return rootView;
	}

	public final View getOverlayView() {
		return guideLayout;
	}

	public final void openUrl(String url) {
		openUrl(url, false);
	}

	public final void openUrl(String url, boolean fromControl) {
		if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
			searchBar.setVisibility(View.GONE);
		}
		showBrowser();
		browserFrame.loadUrl(url, fromControl);
	}

	public final void loadUrl(String url) {
		showBrowser();
		browserFrame.loadUrl(url);
	}

	public final void showHome() {
		setBrowserMode(false);
	}

	public final void showHomePage() {
		showHome();
	}

	public final void showBrowser() {
		setBrowserMode(true);
	}

	/**
	 * true shows the browser over the cards, false the cards. The browser frame calls this
	 * while it is still being inflated, when the views may not be looked up yet.
	 */
	public final void setBrowserMode(boolean browser) {
		if (mainView == null || browserFrame == null) {
			return;
		}
		if (browser) {
			browserFrame.setVisibility(View.VISIBLE);
			mainView.setVisibility(View.GONE);
			stopAutoSwitch();
		} else {
			mainView.setVisibility(View.VISIBLE);
			browserFrame.setVisibility(View.GONE);
			startAutoSwitch();
		}
	}

	// ------------------------------------------------------------------
	// Windows and menu
	// ------------------------------------------------------------------

	public final void showWindowList() {
		Hao123App.overlayWindow.show(rootView);
	}

	public final void refreshWindows() {
		Hao123App.overlayWindow.tabHeader.refreshTabs(
				Hao123App.overlayWindow.tabHeader.getSelectedId(), false, false);
	}

	public final WindowTabManager getTabWindow() {
		return Hao123App.overlayWindow;
	}

	public final WindowTabManager getToolbar() {
		return Hao123App.overlayWindow;
	}

	public final SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public final void closeMenu() {
		if (slidingMenu != null) {
			slidingMenu.close();
		}
	}

	/**
	 * Closes whatever lies over the page. Returns false when nothing was open.
	 */
	public final boolean handleBack() {
		if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
			closeGuide();
			return true;
		}
		if (slidingMenu != null && slidingMenu.isOpen()) {
			slidingMenu.close();
			return true;
		}
		if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
			hideSearch();
			return true;
		}
		if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
			hideSearchBar();
			return true;
		}
		return false;
	}

	public final void handleBackKey() {
		if (handleBack()) {
			return;
		}
		if (browserFrame != null && browserFrame.getVisibility() == View.VISIBLE) {
			BrowserView view = Hao123App.overlayWindow.getCurrentView();
			if (view != null && view.webView.canGoBack()) {
				browserFrame.goBack();
			} else {
				Hao123App.overlayWindow.goHome();
				showHome();
			}
			return;
		}
		finish();
	}

	/**
	 * Opens the address the app was started with, once.
	 */
	private void openStartupUrl() {
		if (!TextUtils.isEmpty(Hao123App.startupUrl)) {
			String url = Hao123App.startupUrl;
			Hao123App.startupUrl = "";
			cardService.showDelayedMessage(url);
		}
	}
}

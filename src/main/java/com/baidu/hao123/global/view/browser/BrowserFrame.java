/*
 * Hosts the browser's tabbed page area and bottom toolbar, connecting toolbar buttons, tab-header
 * events, the popup menu and guide popups to the shared overlay window kept on Hao123App.
 * Construction inflates the layout, binds the buttons, registers itself as the tab listener and
 * opens a first tab through openUrl. Showing a tab swaps its BrowserView into the container, syncs
 * the forward button and tab header, then refreshWindowView enables home and back, which can in
 * turn raise a guide popup. Static helpers push a tab's URL, title and thumbnail into the tab
 * header by window id.
 */
package com.baidu.hao123.global.view.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.RefreshController;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.menu.BdMenuLayout;
import com.baidu.hao123.global.view.tab.TabItemView;
import com.baidu.hao123.global.view.tab.TabListener;

/**
 * Handles clicks on its own toolbar buttons and receives the TabListener callbacks from the tab
 * header it registers with in initViews.
 */
public class BrowserFrame extends LinearLayout implements View.OnClickListener, TabListener{
	ImageButton moreButton;
	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageButton homeButton;
	private ImageButton slidingMenuButton;
	private ImageButton exitFullscreenButton;
	private ImageView guideImage;
	public TextView title;
	LinearLayout toolbar;
	LinearLayout fullscreenToolbar;
	private LinearLayout container;
	
	//菜单弹窗
    PopupWindow menuPopup = null;
    /**
     * Non-null while a guide popup has been built; canShowGuide refuses a new guide while this one
     * is showing, and onGuideClosed resets it.
     */
    PopupWindow guidePopup = null;
    private PopupWindow popupWindow = null;
    // 当前下载对话框
    public Dialog currentDialog = null;
    View mainParent;
    
	private View rootView;

	private LayoutInflater inflater;
	
	/**
	 * Shared with RefreshController and returned from getHandler; showGuide posts its delayed
	 * message here.
	 */
	private Handler uiHandler = new BrowserFrameHandler(this);
	public RefreshController helper;
	public BrowserFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public BrowserFrame(Context context) {
		super(context);
		initViews();
	}
	/**
	 * The URL is stored on the tab first, then that tab's thumbnail is recaptured so the tab
	 * preview follows the new page.
	 */
	public static void saveWindowUrl(int windowId, String url) {
		Hao123App.overlayWindow.tabHeader.setTabUrl(windowId, url);
		captureWindow(windowId);
	}
	public static void updateTitle(int windowId, String title) {
		Hao123App.overlayWindow.tabHeader.setTabTitle(windowId, title);

	}

	
	/**
	 * Does nothing when no BrowserView is registered under the id, so a closed or unknown tab is
	 * skipped silently.
	 */
	private static void captureWindow(int windowId) {
		if (Hao123App.overlayWindow.getView(windowId) != null) {
			Bitmap thumbnail = Hao123App.overlayWindow.getView(windowId).captureThumbnail();
			Hao123App.overlayWindow.tabHeader.setTabThumbnail(windowId, thumbnail);
		}
	}
	
	public static void captureCurrentWindow() {
		int windowId = Hao123App.overlayWindow.tabHeader.getSelectedId();
		captureWindow(windowId);
	}
	
	/**
	 * Only one BrowserView sits in the container at a time; removing all views first detaches the
	 * previous tab. An unknown id leaves the screen unchanged.
	 */
	private void showWindow(int windowId, boolean afterScroll) {
		BrowserView info = Hao123App.overlayWindow.getView(windowId);
		if (info != null) {
			container.removeAllViews();
			container.addView(info);
			
			// 判断前进键是否可用
			if (info.navHistory != null && info.navHistory.canGoForward()) {
				setForwardEnabled(true);
			} else {
				setForwardEnabled(false);
			}
			Hao123App.overlayWindow.tabHeader.refreshTabs(windowId, true, afterScroll);
			refreshWindowView();
			Hao123App.overlayWindow.showTab(windowId);
		}
	}
	
	/**
	 * Back is disabled for the fresh tab, but showWindow ends in refreshWindowView, which calls
	 * enableBack, so it is enabled again once the new view is found.
	 */
	private void openUrl(String url) {
        backButton.setEnabled(false);
		int windowId = Hao123App.overlayWindow.addTab(url);
		showWindow(windowId, true);
		Hao123App.getMainActivity().setBrowserMode(false);
	}
   
    /**
     * Layouts 3 and 4 are chosen by which; any other value falls back to layout 1. The popup is
     * built here but not shown by this method: it only posts message 14 to uiHandler with a 100 ms
     * delay. Any exception marks guide action 5 as done.
     */
    final void showGuide(int which) {
    	try {
			if (!canShowGuide()) {
				return;
			}
			int layout = R.layout.popupwindow_guide_action_1;
			switch (which) {
			case 3:
				layout = R.layout.popupwindow_guide_action_3;
				break;
			case 4:
				layout = R.layout.popupwindow_guide_action_4;
				break;
			}	
			
			ViewGroup root = (ViewGroup) inflater.inflate(layout, null, true);
			guidePopup = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			guidePopup.setAnimationStyle(R.style.PopupAnimation);
			guidePopup.setBackgroundDrawable(new ColorDrawable());
			guidePopup.update();
			root.requestFocus();
			root.setOnClickListener(new PopupCloseListener(this));
			guidePopup.setOnDismissListener(new PopupDismissListener(this, which));
			uiHandler.sendEmptyMessageDelayed(14, 100);
    	} catch (Exception e) {
    		e.printStackTrace();
			AppConfig.getInstance().markGuideAction(5);
		}
	}
    
    // 切换全屏模式
    final void toggleFullscreen() {
		// Toolbar visibility stands for the fullscreen state. isShown is also false when an
		// ancestor is hidden, in which case this path calls exitFullscreen instead of entering
		// fullscreen.
		if (toolbar.isShown()) {
			toolbar.setVisibility(View.GONE);
			fullscreenToolbar.setVisibility(View.VISIBLE);
			Hao123App.getMainActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			exitFullscreen();
		}
    }
    
    // 切换无痕模式并提示
    static void toggleIncognitoMode() {
		// The in-memory flag is flipped first and then persisted, so both hold the same value; the
		// toast text is picked from the new value.
		Hao123App.incognitoMode = !Hao123App.incognitoMode;
		AppConfig.getInstance().setIncognitoMode(Hao123App.incognitoMode);
		MessageUtils.showToastRes(Hao123App.incognitoMode ? R.string.enable_incognito_mode_msg
				: R.string.disable_incognito_mode_msg);
    }
    
    /**
     * Order matters here: the tab listener and container must be set before openUrl, since
     * showWindow adds the new view into container. Back, forward and home start disabled; after
     * the first tab is shown, back and home are enabled again by refreshWindowView.
     */
    private void initViews() {
    	helper = new RefreshController(Hao123App.appContext, uiHandler);
    	inflater = LayoutInflater.from(Hao123App.appContext);

		rootView = inflater.inflate(R.layout.activity_browser, null);
		addView(rootView);

		mainParent = (RelativeLayout) rootView.findViewById(R.id.main_parent);
		guideImage = (ImageView) rootView.findViewById(R.id.img_action_guide_home);
		// The home hint image stays visible until guide action 7 is marked, which the home button
		// click does.
		if (!AppConfig.getInstance().isGuideActionDone(7)) {
			if (guideImage != null) {
				guideImage.setVisibility(View.VISIBLE);
			}
		}
		backButton = (ImageButton)rootView.findViewById(R.id.back);
		forwardButton = (ImageButton)rootView.findViewById(R.id.forword);
		homeButton = (ImageButton)rootView.findViewById(R.id.home);
		moreButton = (ImageButton)rootView.findViewById(R.id.more);
		slidingMenuButton = (ImageButton) rootView.findViewById(R.id.open_slidingmenu);
		exitFullscreenButton = (ImageButton) rootView.findViewById(R.id.exit_fullscreen);
		toolbar = (LinearLayout) rootView.findViewById(R.id.main_toolbar);
		fullscreenToolbar = (LinearLayout) rootView.findViewById(R.id.main_toolbar_fullscreen);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		slidingMenuButton.setOnClickListener(this);
		exitFullscreenButton.setOnClickListener(this);
		// 初始化按钮不可用状态
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		homeButton.setEnabled(false);
		
		Hao123App.overlayWindow.tabHeader.setTabListener(this);
		container = (LinearLayout) rootView.findViewById(R.id.layout_container);

		openUrl("");
		}
      
    /**
     * Expects a current view to exist; it enables home and back unconditionally, and the first
     * time through enableBack may open guide 4.
     */
    final void refreshWindowView() {
    	Hao123App.overlayWindow.tabHeader.setCurrentUrl(Hao123App.overlayWindow.getCurrentView().currentTitle);
    	container.setVisibility(View.VISIBLE);
		//设置首页按钮可用
		homeButton.setEnabled(true);
		enableBack();
		BrowserView window = Hao123App.overlayWindow.getCurrentView();			
		window.webView.requestFocus();
		Hao123App.overlayWindow.tabHeader.showCurrentCloseButton();
    }
    
    final void exitFullscreen() {
		toolbar.setVisibility(View.VISIBLE);
		fullscreenToolbar.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = Hao123App.getMainActivity().getWindow().getAttributes();
		// Clearing FLAG_FULLSCREEN through the attributes undoes the setFlags call in
		// toggleFullscreen; FLAG_LAYOUT_NO_LIMITS is cleared as well.
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Hao123App.getMainActivity().getWindow().setAttributes(lp);
		Hao123App.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    
    /**
     * Any one of three conditions blocks a guide: a guide still showing, the overlay view visible,
     * or the main view missing or hidden.
     */
    final boolean canShowGuide() {
		
    	//判断是否有Guide正在显示
		if (guidePopup != null && guidePopup.isShowing()) {
			return false;
		}
		
		if (Hao123App.getMainActivity().getOverlayView() != null && Hao123App.getMainActivity().getOverlayView().isShown()) {
			return false;
		}	
		
		if (Hao123App.getMainActivity().getMainView() == null || !Hao123App.getMainActivity().getMainView().isShown()) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onAddTab() {
		// Caps open tabs at nine: with 9 already open, a tenth request only shows a toast.
		// Otherwise the current tab's thumbnail is captured before the new tab takes over the
		// container.
		if (Hao123App.overlayWindow.tabHeader.getOpenTabCount() >= 9) {
			MessageUtils.showToast(Hao123App.appContext.getString(R.string.too_many_window_tip), 1);
			return;
		}

		captureCurrentWindow();
		openUrl("");
	}
	
	@Override
	public void onCloseTab(int windowId) {
		// The header entry is removed first, then the window itself is closed.
		Hao123App.overlayWindow.tabHeader.removeTab(windowId);
		Hao123App.overlayWindow.closeTab(windowId);
	}
	
	@Override
	public void onTabSelected(TabItemView tabItem) {
		onTabActivated(tabItem, true);
	}

	@Override
	public void onTabActivated(TabItemView tabItem, boolean afterScroll) {
		if (tabItem != null) {
			// The tab item's hashCode is used as the window id for the lookup. The keyboard is
			// hidden even when tabItem is null.
			showWindow(tabItem.hashCode(), afterScroll);
		}
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
		
	}
    
    /**
     * The one-argument form always forces the load.
     */
    public final void loadUrl(String url) {
		loadUrl(url, true);
	}
	
	public final void loadUrl(String url, boolean forceLoad) {
		// Null, empty or whitespace-only URLs are ignored; for example "  " trims to empty and
		// returns before the current view or toolbar is touched.
		if ((url == null) || TextUtils.isEmpty(url.trim())) {
			return;
		}
		
		Hao123App.overlayWindow.getCurrentView().loadUrlOptions(url, forceLoad);

		
		refreshWindowView();
	}

	
	
	public final void setForwardEnabled(boolean enabled) {
		forwardButton.setEnabled(enabled);

		// Guide 3 appears only when forward becomes enabled while the current view is resumed, and
		// only until that guide is marked done.
		if (enabled && Hao123App.overlayWindow.getCurrentView().isResumed()) {
			if(!AppConfig.getInstance().isGuideActionDone(3)) {
				showGuide(3);
			}
		}
	}

	
	
	/**
	 * Only the icon changes; a click on the back button still goes to goBack in either mode.
	 */
	public final void setStopMode(boolean stop){
		if(stop){
			backButton.setImageResource(R.drawable.btn_nav_stop_selector);
		}else{
			backButton.setImageResource(R.drawable.btn_nav_backward_selector);
		}
	}
	
	public final boolean isToolbarShown() {
		return toolbar.isShown();
	}
	public final void toggleMenu() {
		// A second press dismisses and drops the popup; otherwise a fresh menu is inflated each
		// time, and the sliding menu is closed first so both are not open together.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuPopup = null;
		} else {
			try {
				moreButton.setBackgroundResource(R.drawable.bg_nav_item_pressed);
				if (Hao123App.getMainActivity().getSlidingMenu().isOpen()) {
					Hao123App.getMainActivity().getSlidingMenu().close();
				}
				View layout = inflater.inflate(R.layout.main_menu, null);
				layout.setOnKeyListener(new MenuKeyListener(this));

				// 菜单事件处理
				BdMenuLayout menuLayout = (BdMenuLayout) layout.findViewById(R.id.menu_layout);
				menuLayout.setMenuListener(new BrowserMenuListener(this));

				// 菜单窗口
				menuPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				menuPopup.setAnimationStyle(R.style.PopupAnimation);
				menuPopup.setTouchable(true);

				menuPopup.setBackgroundDrawable(new BitmapDrawable());

				// 计算Y点，防止popupWindow遮住底部的导航栏
				int y = 0;
				if (toolbar.isShown()) {
					// With the toolbar visible the menu is lifted 46 dp to sit above it; in
					// fullscreen y stays 0 and the menu is anchored to the bottom edge.
					int targetToolBarHeight = (int) ScreenUtil.dpToPx(46);
					y = targetToolBarHeight;
				}
				
				// 底部导航栏顶部
				menuPopup.showAtLocation(toolbar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
				menuPopup.update();

				menuPopup.setOnDismissListener(new FrameDismissListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Delegates to the RefreshController built in initViews with uiHandler.
	 */
	public final void notifyHelper() {
		helper.scheduleRefresh();
	}

	// 菜单关闭后丢弃弹窗，下次重新创建
	final void onMenuClosed() {
		menuPopup = null;
	}

	// 引导关闭后丢弃弹窗
	final void onGuideClosed() {
		guidePopup = null;
	}
	
	
	public final void goBack() {
		// The view state is refreshed before navigating, so back and home are enabled and focus is
		// on the web view when goBack runs.
		refreshWindowView();
		BrowserView window = Hao123App.overlayWindow.getCurrentView();						
		window.goBack();
	}
	
	public final void enableBack() {
		backButton.setEnabled(true);
		if(!AppConfig.getInstance().isGuideActionDone(4)) {
			showGuide(4);
		}
	}
	
	/**
	 * Returning true consumes every touch that reaches the frame, so touches its children do not
	 * handle never pass on to the parent.
	 */
	@Override public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exit_fullscreen:
			exitFullscreen();
			break;
			
		case R.id.back:
			goBack();
			break;
			
		case R.id.forword:
			// Forward state is read again after navigating, so the button turns off once the end
			// of history is reached.
			BrowserView currentView = Hao123App.overlayWindow.getCurrentView();
			currentView.goForward();
			// Reads navHistory without a null check, unlike showWindow.
			setForwardEnabled(currentView.navHistory.canGoForward());
			break;
			
		case R.id.home:
			// Home marks guide 7 and hides its hint, stops any load in the current tab, then
			// switches to the home screen and hides the keyboard.
			AppConfig.getInstance().markGuideAction(7);
			if (guideImage != null) {
				guideImage.setVisibility(View.GONE);
			}
			BrowserView info = Hao123App.overlayWindow.getCurrentView();
			if (info != null) {
				info.stopLoading();
			}			
			Hao123App.overlayWindow.goHome();
			Hao123App.getMainActivity().showHome();
			SystemUtil.hideKeyboard(Hao123App.getMainActivity());
			break;
		case R.id.open_slidingmenu:
			Hao123App.getMainActivity().prepareSlidingMenu();
			Hao123App.getMainActivity().getSlidingMenu().open();
			break;
			
		case R.id.more:
			toggleMenu();
			break;

		default:
			break;
		}
	}
	
	@Override
	public Handler getHandler() {
		return uiHandler;
	}
}

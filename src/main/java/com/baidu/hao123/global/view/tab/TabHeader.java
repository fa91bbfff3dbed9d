/*
 * Vertical tab strip for the multi-window overlay. addTab inflates a TabItemView, stores it in the
 * insertion-ordered tabs map under its hash code, and returns that hash as the window id that
 * every other method takes. Closing happens in two phases: startCloseTab marks the tab closed and
 * posts a delayed message, and TabHeaderHandler later removes the tab from the container and the
 * map. While a tab is closing, open-tab counts and selection skip it. refreshTabs highlights the
 * selected id and posts a scroll, and removeTab picks a neighbouring tab to select.
 */
package com.baidu.hao123.global.view.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.StringUtils;
import com.baidu.hao123.global.view.window.MultiWindowsIcon;
import com.baidu.hao123.global.view.window.WindowTabManager;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class TabHeader extends LinearLayout {

	private static String TAG = "TabHeader";
	
	private Context context;
	
	private int selectedId;
	
	private ImageButton addTabButton;
	
	private MultiWindowsIcon multiWindowsIcon;
	
	private int tabWidth;
	private int tabHeight;
	private int tabMaxSize;
	
	private int tabMargin;
	
	LinearLayout tabContainer;
	
	ScrollView tabScroller;
	
	/**
	 * Maps each Integer window id (the tab's hashCode) to its TabItemView. Iteration follows
	 * insertion order, which removeTab relies on to find neighbours. Closed tabs stay here until
	 * the handler removes them.
	 */
	LinkedHashMap tabs;
	
	boolean showCloseButton;
	
	/**
	 * Each tab copies this reference in addTab, so it must be set before tabs are added.
	 */
	TabListener listener;

	/**
	 * These message codes match the cases in TabHeaderHandler.handleMessage: 0 scrolls, 1 removes
	 * a closed tab, 2 re-activates a tab.
	 */
	private final int MSG_SCROLL_TO = 0;
	
	private final int MSG_REMOVE_TAB = 1;
	
	private final int MSG_SELECT_TAB = 2;
	
	/**
	 * Created with the constructing thread's looper, so scrolls and removals run on the thread
	 * that built the view.
	 */
	Handler handler = new TabHeaderHandler(this);

	public TabHeader(Context context) {
		super(context);
		init(context);
	}

	public TabHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context ctx) {
		
		// In the layout editor init stops here, leaving every field, including tabs, null.
		if (isInEditMode()) {
            return;
        }
		
		context = ctx;
		// FILL_PARENT is -1, so tabWidth / 2 in refreshTabs truncates to 0.
		tabWidth = LinearLayout.LayoutParams.FILL_PARENT;
		tabHeight = (int) ScreenUtil.dpToPx(106);
		tabMargin = (int) ScreenUtil.dpToPx(4);
		tabMaxSize = (int) ScreenUtil.dpToPx(127);
		
		View headerView = LayoutInflater.from(ctx).inflate(R.layout.tab_header, null);
		
		RelativeLayout rootLayout = (RelativeLayout)headerView.findViewById(R.id.layout_root);
		BackKeyListener backKeyListener = new BackKeyListener(this);
		rootLayout.setOnKeyListener(backKeyListener);
		
		tabContainer = (LinearLayout)headerView.findViewById(R.id.tab_layout_container);
		
		addTabButton = (ImageButton)headerView.findViewById(R.id.btn_add_tab);
		AddTabClickListener addTabClickListener = new AddTabClickListener(this);
		addTabButton.setOnClickListener(addTabClickListener);
		
		tabScroller = (ScrollView)headerView.findViewById(R.id.tab_scroller);
		
		this.addView(headerView);
		
		tabs = new LinkedHashMap();
		
		multiWindowsIcon = (MultiWindowsIcon)headerView.findViewById(R.id.btn_multiwindow);
		Bitmap iconBitmap = BitmapUtils.loadBitmapById(Hao123App.appContext, R.drawable.toolbar_multiwindow_hl);
		multiWindowsIcon.setIcon(iconBitmap);
		multiWindowsIcon.setDimmedColor();
		MultiWindowClickListener multiWindowClickListener = new MultiWindowClickListener(this);
		multiWindowsIcon.setOnClickListener(multiWindowClickListener);
	}
	
	/**
	 * 标记 tab 为已关闭并播放退出动画，之后移除
	 * @param tabId
	 */
	private void startCloseTab(int tabId) {
		TabItemView tab = (TabItemView)tabs.get(tabId);
		// The closed check keeps a second close from scheduling a second removal. Marking the tab
		// before the delay hides it from getOpenTabCount and isOpenTab at once.
		if (tab != null && !tab.isClosed()) {
			tab.markClosed();
			Animation exitAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.tab_item_exit);
			tab.setAnimation(exitAnimation);
			// The 200 ms delay gives the exit animation time to play before TabHeaderHandler drops
			// the view and its map entry; the id travels in arg1.
			handler.sendMessageDelayed(handler.obtainMessage(MSG_REMOVE_TAB, tabId, tabId), 200L);
		}
	}
	
	public final int getSelectedId() {
		return selectedId;
	}
	
	/**
	 * 
	 * @param title
	 * @return tab 的 id
	 */
	public final int addTab(String title) {
		
		// An empty title falls back to the default title string.
		String tabTitle = StringUtils.isEmpty(title) ? context.getString(R.string.tab_default_title) : title;
		
		TabItemView tab = new TabItemView(context);
		tab.setup(listener, tabTitle);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				tabWidth, tabHeight);
		params.setMargins(0, tabMargin, 0, 0);
		
		tab.setLayoutParams(params);
		
		tabContainer.addView(tab);
		
		// The hash code serves as both map key and window id; CloseTabClickListener sends the same
		// value through self.hashCode().
		tabs.put(tab.hashCode(), tab);
		
		return tab.hashCode();
	}

	public final void setTabThumbnail(int windowId, Bitmap thumbBitmap) {
		
		if (thumbBitmap != null) {
			TabItemView tab = (TabItemView)tabs.get(windowId);
			if (tab != null) {
				tab.setThumbnail(thumbBitmap);
			}
		}
	}
	
	public final void setTabTitle(int windowId, String title) {
		
		String tabTitle;
		
		if (StringUtils.isEmpty(title)) {
			tabTitle = context.getString(R.string.tab_default_title);
		} else {
			tabTitle = title;
		}
		TabItemView tab = (TabItemView)tabs.get(windowId);
		if (tab != null) {
			tab.setTitle(tabTitle);
		}
	}
	
	public final void activateTab(int windowId, boolean resetWindows) {
		refreshTabs(windowId, resetWindows, true);
	}

	public final void refreshTabs(int windowId, boolean resetWindows, boolean dismiss) {
		
		int idx = 0;
		
		// Close buttons are allowed when windows are being reset or when more than one tab is
		// open. With a single open tab and no reset the flag is false, and TabHeaderHandler reuses
		// it.
		showCloseButton = resetWindows || getOpenTabCount() > 1;
		Logger.debug(TAG, "showCloseBtn " + showCloseButton);
		
		for (Iterator iterator = tabs.keySet().iterator(); iterator.hasNext();) {
			// Keys are boxed Integers; toString and toInt turn each one back into the int id.
			int curId = StringUtils.toInt(iterator.next().toString(), 0);
			TabItemView tab = (TabItemView)tabs.get(curId);
			if (tab != null && !tab.isClosed()) {	
				if (tab.hashCode() == windowId) {				
					tab.setTabSelected(true);
					selectedId = windowId;
					int tabLeft = tab.getTop();
					// getTop() is 0 for a tab not yet laid out, so only the first open tab may
					// scroll to 0.
					if (idx == 0 || tabLeft > 0) {
						// Because tabWidth is -1, the offset term is 0, so a tab whose top is at
						// 240 px posts a scroll to 240.
						int scrollMsg = tabLeft - tabWidth / 2;
						handler.sendMessage(handler.obtainMessage(MSG_SCROLL_TO, scrollMsg, 0));
					}
				} else {
					tab.deselect();
				}
				idx++;
			}
		}
		
		// activateTab always passes true, so activating a tab also closes the overlay.
		if (dismiss) {
			Hao123App.overlayWindow.dismiss();
		}
	}
	
	public final void setTabListener(TabListener listener) {
		this.listener = listener;
	}
	
	public final void bindWindowIcon(WindowTabManager manager) {
		// The icon view must implement TabWindowListener, or this cast throws ClassCastException.
		TabWindowListener listener = (TabWindowListener) multiWindowsIcon;
		manager.addListener(listener);
	}

	public final boolean removeTab(int windowId) {
		
		boolean result;
		
		// Only closing the selected tab needs a successor. The first loop walks the open tabs in
		// map order and, on reaching windowId, takes the last open tab before it; for example,
		// closing C of A, B, C selects B.
		if (selectedId == windowId) {
			
			Iterator iterator = tabs.keySet().iterator();
			int prev = 0, next = 0;
			while (iterator.hasNext()) {
				int curId = StringUtils.toInt(iterator.next().toString(), 0);
				if (curId == windowId) {
					next = prev;
					break;
				} else if (isOpenTab(curId)) {
					next = prev;
					prev = curId;
				}
			}
			
			// If no open tab comes before it (next is still 0), the first open tab after it is
			// taken; for example, closing A of A, B, C selects B.
			while (next == 0 && iterator.hasNext()) {
				// next 就是删除节点的下一个节点
				int curId = StringUtils.toInt(iterator.next().toString(), 0);
				if (isOpenTab(curId)) {
					next = curId;
				}
			}
		
			// The tab is marked closed here, before the count below runs, so that count already
			// excludes it.
			startCloseTab(windowId);
	 
			if (next != 0) {
				selectedId = next;
				TabItemView tab = (TabItemView)tabs.get(next);
				// selectedId is set directly, and the listener is told to activate the successor
				// with false as the flag.
				listener.onTabActivated(tab, false);
			}
		} else {
			startCloseTab(windowId);
		}
		
		// 当前只有一个窗口
		if (getOpenTabCount() == 0) {
			// Closing the last open tab dismisses the toolbar and returns false; otherwise
			// removeTab returns true.
			Hao123App.getMainActivity().getToolbar().dismiss();
			result = false;
		} else {
			result = true;
		}
		
		return result;
	}
	
	private boolean isOpenTab(int tabId) {
		TabItemView tab = (TabItemView)tabs.get(tabId);
		return tab != null && !tab.isClosed();
	}
	
	/**
	 * 统计当前开启的网页个数
	 */
	public final int getOpenTabCount() {
		// Counts only tabs not yet marked closed, so tabs still animating out are left out.
		int result = 0;
		for (Iterator iterator = tabs.keySet().iterator(); iterator.hasNext();) {
			int curId = StringUtils.toInt(iterator.next().toString(), 0);
			TabItemView tab = (TabItemView)tabs.get(curId);
			if (tab != null && !tab.isClosed()) {				
				result++;
			}
		}
		return result;
	}

	public final void setTabUrl(int windowId, String url) {
		// 空地址或本地文件不处理
		if (StringUtils.isEmpty(url) || url.startsWith("file:///")) {
			return ;
		}
		TabItemView tab = (TabItemView)tabs.get(windowId);
		if (tab != null) {
			tab.setUrl(url);
		}
	}

	public final void setCurrentUrl(String url) {
		// Shows the URL as the selected tab's title, with the same empty-title fallback as
		// setTabTitle.
		setTabTitle(selectedId, url);
	}
	
	/**
	 * 显示当前 tab 的关闭按钮
	 */
	public final void showCurrentCloseButton() {
		TabItemView tab = (TabItemView)tabs.get(selectedId);
		if (tab != null) {
			tab.showCloseButton();
		}
	}
}

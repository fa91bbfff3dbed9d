/*
 * Tracks one BrowserView per tab and keys each view by the tab id that TabHeader hands out. The
 * same TabHeader is shown as a full-screen popup for switching tabs. Adding or closing a tab
 * updates the map and then tells every registered TabWindowListener the new tab count. showTab and
 * goHome pause and resume the views, so only the selected tab stays active. The popup is rebuilt
 * on each show and cleared by dismiss, and WindowDismissListener reads it when the popup closes.
 */
package com.baidu.hao123.global.view.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.StringUtils;
import com.baidu.hao123.global.view.browser.BrowserView;
import com.baidu.hao123.global.view.tab.TabHeader;
import com.baidu.hao123.global.view.tab.TabWindowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 多窗口管理器
 */
public final class WindowTabManager {
    private static String TAG = "WindowManager";
    private Activity activity;
    // 保存打开的tab对应的窗口对象
    private HashMap browsers;

    // tab顶部内容栏
    public TabHeader tabHeader;
    /**
     * Holds the popup only while it is showing and is null otherwise. It is package-visible so
     * that WindowDismissListener can reach it.
     */
    PopupWindow popupWindow;

    /**
     * Raw list of TabWindowListener objects: addListener turns away duplicates, and
     * notifyTabCountChanged skips null entries.
     */
    List tabListeners = new ArrayList();

    public WindowTabManager(Activity activity) {
        super();
        this.activity = activity;
        this.browsers = new HashMap();
        this.tabHeader = new TabHeader(Hao123App.appContext);
        this.tabHeader.bindWindowIcon(this);
    }

    private void notifyTabCountChanged() {
        // The count sent out is the number of tracked BrowserViews, not the number of header tabs.
        int numTabs = this.browsers.size();
        for (int i = 0; i < this.tabListeners.size(); i++) {
            if (this.tabListeners.get(i) != null) {
                ((TabWindowListener) this.tabListeners.get(i)).onWindowChanged(numTabs);
            }
        }
    }


    public final int addTab(String url) {
        // The header assigns the id first, and that id becomes the map key for the new view. An
        // empty url leaves the new browser blank.
        int tabId = this.tabHeader.addTab(url);
        BrowserView browserView = new BrowserView(this.activity);
        if (!StringUtils.isEmpty(url)) {
            browserView.loadUrl(url);
        }
        browserView.setProgress(tabId);
        this.browsers.put(tabId, browserView);
        notifyTabCountChanged();
        return tabId;
    }

    public final BrowserView getCurrentView() {
        // Returns null when the selected header id has no BrowserView in the map.
        int id = this.tabHeader.getSelectedId();
        return (BrowserView) browsers.get(id);
    }

    public final boolean addListener(TabWindowListener listener) {
        if (this.tabListeners.contains(listener)) {
            return false;
        }
        this.tabListeners.add(listener);
        return true;
    }

    public final BrowserView getView(int id) {
        return (BrowserView) this.browsers.get(id);
    }

    public final void show(View rootView) {
        try {
            // Closing any earlier popup first means only one popup is ever open.
            dismiss();

            BrowserView browserView = getCurrentView();
            if (browserView != null) {
                // Refreshes the selected tab's thumbnail so that the switcher shows the page as it
                // is now.
                this.tabHeader.setTabThumbnail(this.tabHeader.getSelectedId(), browserView.captureThumbnail());
            }

            this.popupWindow = new PopupWindow(this.tabHeader, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
            this.popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, 0, 0);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable());
            this.popupWindow.update();

            tabHeader.requestFocus();

            popupWindow.setOnDismissListener(new WindowDismissListener(this));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public final void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    public final void closeTab(int tabId) {
        BrowserView view = (BrowserView) this.browsers.get(tabId);
        // An unknown id changes nothing, but listeners are still told the current count.
        if (view != null) {
            view.unregisterMultiWindowIcon();
            view.destroy();
            this.browsers.remove(Integer.valueOf(tabId));
        }
        notifyTabCountChanged();
    }

    public final boolean removeListener(TabWindowListener listener) {
        return this.tabListeners.remove(listener);
    }

    /**
     * The home screen covers the browser, so the current view is paused; showTab resumes it.
     */
    public final void goHome() {
        // Does nothing if no view is selected.
        BrowserView view = getCurrentView();
        if (view != null) {
            view.onPause();
        }
    }


    public final void showTab(int tabId) {
        // Visits every tracked view: the one matching tabId is resumed and all others are paused,
        // so an unknown id pauses them all.
        for (Integer localInteger : (Set<Integer>) this.browsers.keySet()) {
            int i = StringUtils.toInt(localInteger.toString(), 0);
            BrowserView view = (BrowserView) this.browsers.get(Integer.valueOf(i));
            if (view != null) {
                if (i == tabId) {
                    view.onResume();

                } else {
                    view.onPause();
                }
            }
        }
    }

}

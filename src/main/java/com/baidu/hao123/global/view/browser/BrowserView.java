/*
 * Hosts one inflated browser layout: a WebViewEx plus a title bar with address field, progress bar
 * and loading indicator, all reached through the shared titleHolder. initView wires the web view
 * to its client, chrome client, download listener, swipe handler and a JavaScript bridge, each
 * given the same titleHolder. Every page load goes through loadUrlOptions, which shows a blank
 * asset page and posts the real URL to the handler 300 ms later. goBackInternal and goForward
 * first move the app-level navHistory, then look for the same URL in WebView's own history and
 * step there, reloading when it is absent. pendingUrl keeps the last requested address for
 * shortcuts, thumbnails and search.
 */
package com.baidu.hao123.global.view.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.AddShortcutActivity;
import com.baidu.hao123.global.util.AppFlags;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.StringUtils;
import com.baidu.hao123.global.view.EditTextWrapper;
import com.baidu.hao123.global.view.tab.TabWindowListener;
import com.baidu.hao123.global.view.window.MultiWindowsIcon;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Timer;

public class BrowserView extends ViewGroup {

    static String TAG = BrowserView.class.getSimpleName();

    public WebViewEx webView;

    public String currentTitle;

    public String currentUrl;

    /**
     * App-level history built on webView, kept apart from WebView's own list; back and forward
     * decisions are made here first.
     */
    public BackForwardList navHistory;

    /**
     * Last address requested through loadUrlOptions or loadInput; starts empty, which
     * captureThumbnail treats as the home page.
     */
    public String pendingUrl = "";

    public Timer timer;

    public BrowserViewHolder titleHolder;

    View contentView;

    private MultiWindowsIcon multiWindowsIcon;

    LayoutInflater inflater;

    /**
     * Set through setProgress and only returned by getProgress; the back-key check in goBack reads
     * titleHolder.progress instead.
     */
    private int progress = 0;

    /**
     * Changed only by setResumed; the public onPause and onResume leave it as it is.
     */
    private boolean resumed = false;

    PopupWindow popupWindow = null;

    private Context context;

    /**
     * Delay in milliseconds for the second message that showLoading posts.
     */
    private int reloadDelay = 500;

    /**
     * Kept so hideCustomView can reach the same chrome client that was installed on the web view.
     */
    private WebChromeClient chromeClient;

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public BrowserView(Context context) {
        super(context);

        initView(context);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Field initializers run after super() and before the constructor body, so the handler already
     * exists when initView posts or registers anything.
     */
    Handler handler = new BrowserViewHandler(this);

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so its match-parent LayoutParams are set by hand on the next
        // line.
        contentView = inflater.inflate(R.layout.fragment_browse, null);
        contentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleHolder = new BrowserViewHolder();
        this.addView(contentView);

        webView = (WebViewEx) contentView.findViewById(R.id.browser_webview);
        webView.setBrowserView(this);
        navHistory = new BackForwardList(webView);

        // A failure to open the icon database is only logged; the rest of setup continues.
        try {
            // 启用favicon缓存
            WebIconDatabase iconDb = WebIconDatabase.getInstance();
            String iconsPath = Hao123App.getInstance().getCacheDir().getAbsolutePath() + "/browse_icons/";
            File iconsFolder = new File(iconsPath);
            if (!iconsFolder.exists()) {
                iconsFolder.mkdirs();
            }
            iconDb.open(iconsPath);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setPluginsEnabled(true);
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.FROYO) {
            // v2.2
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAllowFileAccess(true);
            Logger.debug(TAG, "PluginState.ON with sdk " + DeviceInfo.getSdkVersion());
        }

        settings.setSupportZoom(true);
        settings.setLightTouchEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
        }
        // Cached copies are used even when stale; the network is used only when no copy exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        Logger.info(TAG, "default user agent.." + settings.getUserAgentString());

        webView.setOnKeyListener(new BackKeyListener(this));
        webView.setScrollBarStyle(WebViewEx.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();

        // Clients get the titleHolder object before its widget fields are assigned below; they see
        // those fields because they hold the same object when their callbacks run.
        webView.setWebViewClient(new BrowserWebViewClient(BrowserView.this, titleHolder));
        chromeClient = new WebChromeClient(BrowserView.this, titleHolder);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new BrowserDownloadListener(this, titleHolder));
        // The bridge is added only on API 17 and later, where just methods marked
        // @JavascriptInterface are callable from pages.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsInterface(), "hao123app_webkit_js");
        }
        webView.setSwipeListener(new BrowserScrollHandler(BrowserView.this, titleHolder));

        multiWindowsIcon = (MultiWindowsIcon) contentView.findViewById(R.id.btn_multiwindow);
        multiWindowsIcon.setIcon(BitmapUtils.loadBitmapById(Hao123App.appContext, R.drawable.toolbar_multiwindow_normal));
        multiWindowsIcon.setOnClickListener(new HomeClickListener(this));
        // Stays registered with the overlay window until unregisterMultiWindowIcon is called.
        Hao123App.overlayWindow.addListener((TabWindowListener) multiWindowsIcon);
        
        titleHolder.toolbar = (LinearLayout) contentView.findViewById(R.id.main_titlebar_browse);

        titleHolder.siteIcon = (ImageView) contentView.findViewById(R.id.browse_title_icon);

        titleHolder.urlEdit = (EditTextWrapper) contentView.findViewById(R.id.browse_title_url);
        titleHolder.urlEdit.autoHideClear = false;

        titleHolder.actionButton = (Button) contentView.findViewById(R.id.browse_title_go);

        titleHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);

        // The address field can't take focus by touch, so a tap goes to BrowserClickListener
        // instead of starting an edit in place.
        titleHolder.urlEdit.getEditText().setFocusableInTouchMode(false);
        titleHolder.urlEdit.getEditText().setOnClickListener(new BrowserClickListener(this));
        titleHolder.urlEdit.getEditText().setOnLongClickListener(new BrowserLongClickListener(this));
        titleHolder.actionButton.setOnClickListener(new RefreshClickListener(this));

        titleHolder.videoContainer = (FrameLayout) contentView.findViewById(R.id.browser_viewContaner);
        titleHolder.webContainer = (FrameLayout) contentView.findViewById(R.id.browser_main_content);

        ImageButton menuButton = (ImageButton) contentView.findViewById(R.id.btn_plus);
        menuButton.setOnClickListener(new MenuButtonClickListener(this, menuButton));
        titleHolder.loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        titleHolder.bottomBar = (LinearLayout) contentView.findViewById(R.id.lay_loading);
        titleHolder.searchIcon = (ImageView) contentView.findViewById(R.id.img_loading);
        titleHolder.searchIcon.setAnimation(titleHolder.loadingAnimation);

        RelativeLayout layout_container = (RelativeLayout) contentView.findViewById(R.id.layout_container);
		BitmapUtils.setRepeatBackground(layout_container);
    }

    /**
     * Stops the current load and shows a bundled error page from a folder named by the current
     * language code, for example web/<code>/error.html; exceptions are only printed.
     */
    void showErrorPage() {
        try {
            webView.stopLoading();
            titleHolder.progressBar.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/web/"
                    + LocaleUtil.toLanguageCode(LocaleUtil.getCurrentLanguage()) + "/error.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadInput(String input) {
        if (!input.startsWith("file://")) {
            if (StringUtils.isUrl(input)) {
                pendingUrl = StringUtils.normalizeUrl(input);
                webView.loadUrl(pendingUrl);
            } else if (input.startsWith("market://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(input));
                    // NEW_TASK is set because the main activity starts the intent for a link the
                    // web view can't open.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Hao123App.getMainActivity().startActivity(intent);
                } catch (Exception e) {
                    // ignored when no app can open the link
                }
            } else if (!StringUtils.isEmpty(input)) {
                try {
                    pendingUrl = AppConstants.getSearchUrl(URLEncoder.encode(input, "UTF-8"));
                    webView.loadUrl(pendingUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the state and forwards it to WebView.onResume or onPause.
     */
    private void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (this.resumed) {
            invokeWebViewMethod("onResume");
        } else {
            invokeWebViewMethod("onPause");
        }
    }

    /**
     * Looks up a public no-argument method by name on WebView and calls it by reflection; if the
     * lookup or the call fails, the error is printed and nothing else happens.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                // invoke method
                method.invoke(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When pendingUrl is a local asset page, such as the blank or error page, the real address
     * from navHistory is sent to the search screen.
     */
    void openSearchWithCurrentUrl() {
        webView.stopLoading();
        String query = pendingUrl.startsWith("file://") ? navHistory.getCurrentUrl() : pendingUrl;
        Hao123App.getMainActivity().showSearch(ViewMode.Web, query);
    }

    /**
     * The URL comes from getShortcutUrl and the name from the address field text.
     */
    void addShortcut() {
        String url = getShortcutUrl();
        String title = getInputUrl();
        Logger.debug(TAG, "addShortcut:" + title + "," + url);
        // AddShortcutActivity shows the page's icon (or the default) and title, and installs it.
        getContext().startActivity(new Intent(getContext(), AddShortcutActivity.class)
                .putExtra("url", url).putExtra("name", title));
    }

    void startPageTask() {
        new QuickDialAddThread(this).start();
    }

    void startPageWorker() {
        new BookmarkAddThread(this).start();
    }

    /**
     * Stops loading, returns the main activity to the home page, marks the view paused and
     * refreshes the window list.
     */
    void resetBrowser() {
        stopLoading();
        Hao123App.getMainActivity().showHomePage();
        setResumed(false);
        Hao123App.getMainActivity().refreshWindows();
    }


    /**
     * If navHistory yields an empty previous URL, the browser goes home. Otherwise the code scans
     * WebView's history backward from its current index. Example: entries [A,B,C] at index 2 with
     * target A; C and B don't match, so steps is 2 and goBackOrForward(-2) runs. If index 0 passes
     * without a match, or the current entry is already the target (steps 0), the page is reloaded
     * with its history kept.
     */
    final void goBackInternal() {
        
    	navHistory.getCurrentUrl();
        String prevUrl = navHistory.goBack();
        
        if (!StringUtils.isEmpty(prevUrl)) {
            showLoading();
            
            WebBackForwardList webHistory = webView.copyBackForwardList();
            int webIndex = webHistory.getCurrentIndex();
            
            int steps = 0;
            boolean mustReload = false;
            
            while (webIndex >= 0) {
                String histItemUrl = webHistory.getItemAtIndex(webIndex).getUrl();
                if (histItemUrl.equals(prevUrl)) {
                    break;
                }
                steps ++;
                if (webIndex == 0) {
                    mustReload = true;
                }
                webIndex -- ;
            }
            
            logHistory();
            
            if (!mustReload && steps != 0) {
                Logger.debug(TAG, "goBackOrForward steps:" + steps);
                webView.goBackOrForward(-1 * steps);
            } else {
                Logger.debug(TAG, "mustReload :" + prevUrl);
                loadUrlOptions(prevUrl, false);
            }

            // The forward button follows navHistory, not WebView's list.
            Hao123App.getMainActivity().getBrowserController().setForwardEnabled(navHistory.canGoForward());
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fragment_slide_left_enter);
            animation.setAnimationListener(new IdleAnimationListener(BrowserView.this));
            titleHolder.webContainer.startAnimation(animation);
        } else {
            resetBrowser();
        }
        logHistory();
    }

    /**
     * Posts message codes 9 and 6 to BrowserViewHandler after 200 ms and reloadDelay, and shows
     * the bottom loading bar right away.
     */
    private void showLoading() {

    	handler.sendEmptyMessageDelayed(9, 200);

        titleHolder.bottomBar.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(6, reloadDelay);
    }
    
    /**
     * Runs only when AppFlags.CRASH_REPORT is set; logs each WebView history entry and then the
     * current index.
     */
    private void logHistory() {
        if (AppFlags.CRASH_REPORT) {
            WebBackForwardList history = webView.copyBackForwardList();
            WebHistoryItem item;
            for (int i = 0; i < history.getSize(); ++i) {
                item = history.getItemAtIndex(i);
                Logger.debug(TAG, "history:" + i + "  " + item.getUrl());
            }
            if (history.getCurrentItem() != null)
                Logger.debug(TAG, "history:cur " + history.getCurrentIndex() + " " + history.getCurrentItem().getUrl());
        }
    }

    final String getInputUrl() {
        return titleHolder.urlEdit.getText().toString().trim();
    }

    /**
     * Falls back to navHistory's URL when pendingUrl is blank or a local file page.
     */
    final String getShortcutUrl() {
        return (StringUtils.isBlank(pendingUrl)
                || pendingUrl.startsWith("file://")) ? navHistory
                .getUrl() : pendingUrl;
    }

    /**
     * Only the web view is destroyed; the multi-window listener stays until
     * unregisterMultiWindowIcon is called.
     */
    public final void destroy() {

        webView.destroy();
    }

    @SuppressLint("NewApi")
    public final void hideCustomView() {
    	if (chromeClient != null) {
    		chromeClient.onHideCustomView();
    	}
    }

    /**
     * Calls WebView.onPause without changing resumed, so isResumed still shows the last navigation
     * state.
     */
    public final void onPause() {
        invokeWebViewMethod("onPause");
    }

    public final void onResume() {
        invokeWebViewMethod("onResume");
    }

    public final boolean isResumed() {
        return resumed;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getProgress() {
        return progress;
    }

    public final void stopLoading() {
    	if (webView != null) {
            webView.stopLoading();
    	}
    }

    public final void scheduleRefresh() {
        handler.sendEmptyMessageDelayed(7, 100);
    }

    /**
     * While a page is loading (titleHolder.progress under 100) and pendingUrl is set, one press
     * only stops the load; a later press goes back.
     */
    public final void goBack() {
        Logger.debug(TAG, "goBack");
        if (webView != null) {
            if (titleHolder.progress < 100
                    && !StringUtils.isEmpty(pendingUrl)) {
                webView.stopLoading();
            } else {
                goBackInternal();
            }
        }
    }

    /**
     * Works like goBackInternal but scans forward. Example: entries [A,B,C] at index 0 with target
     * C, so steps is 2 and goBackOrForward(2) runs. Reaching the last index without a match
     * reloads the target. The view is marked resumed even when there is nothing ahead.
     */
    public final void goForward() {
        Logger.debug(TAG, "goForward");
        setResumed(true);
        
        if (webView != null && navHistory.canGoForward()) {
            webView.stopLoading();
            navHistory.getCurrentUrl();
            String nextUrl = navHistory.goForward();
            showLoading();
            
            WebBackForwardList webHistory = webView.copyBackForwardList();
            int webIndex = webHistory.getCurrentIndex();
            int histSize = webHistory.getSize();
            
            int steps = 0;
            boolean mustReload = false;
            
            while (webIndex < histSize) {
                String histItemUrl = webHistory.getItemAtIndex(webIndex).getUrl();
                if (histItemUrl.equals(nextUrl)) {
                    break;
                }
                steps ++;
                if (webIndex == histSize - 1) {
                    mustReload = true;
                }
                webIndex ++ ;
            }
            
            logHistory();
            
            if (!mustReload && steps != 0) {
                Logger.debug(TAG, "goBackOrForward steps:" + steps);
                webView.goBackOrForward(steps);
            } else {
                Logger.debug(TAG, "mustReload :" + nextUrl);
                loadUrlOptions(nextUrl, false);
            }
            
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fragment_slide_right_enter);
            animation.setAnimationListener(new IdleAnimationListenerTwo(
                    BrowserView.this));
            titleHolder.webContainer.startAnimation(animation);
        }
        // Runs whether or not a forward move happened, so the button always matches navHistory.
        Hao123App.getMainActivity().getBrowserController().setForwardEnabled(navHistory.canGoForward());
        logHistory();
    }

    /**
     * A fresh load clears both histories.
     */
    public final void loadUrl(String newUrl) {
        loadUrlOptions(newUrl, true);
    }

    /**
     * Hides the web view and resets the title, clears both histories when asked, and updates the
     * back and forward buttons and the address field. It then loads a blank asset page and
     * schedules the real URL. Only a non-empty URL marks the view resumed.
     */
    public final void loadUrlOptions(String newUrl, boolean resetHistory) {
        if (webView != null)
            webView.setVisibility(View.GONE);
        currentTitle = "";

        Logger.debug(TAG, "loadUrl:" + newUrl);

        if (resetHistory && navHistory!=null) {
            navHistory.clearHistory();
            if (webView != null) {
                webView.clearHistory();
            }
        }
        Hao123App.getMainActivity().getBrowserController().setForwardEnabled(false);
        Hao123App.getMainActivity().getBrowserController().enableBack();
        pendingUrl = newUrl;
        if (titleHolder.urlEdit != null)
            titleHolder.urlEdit.setText(pendingUrl);
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("file:///android_asset/web/blank.html");
            // Message code 3 carries the URL as it was at this call, so a later loadUrlOptions
            // posts its own message and doesn't change this one.
            handler.sendMessageDelayed(handler.obtainMessage(3, pendingUrl), 300);
            
            if (!StringUtils.isEmpty(newUrl)) {
                setResumed(true);
            }
        }

        // The toolbar's parent must be a RelativeLayout for this cast; a top margin of 0 puts the
        // address bar back in view.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleHolder.toolbar
                .getLayoutParams();
        lp.topMargin = 0;
        titleHolder.toolbar.setLayoutParams(lp);
    }

    public final void showAddressBar() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleHolder.toolbar
                .getLayoutParams();
        // Only a moved bar is reset and animated, so repeat calls do nothing.
        if (lp.topMargin != 0) {
            lp.topMargin = 0;
            titleHolder.toolbar.setLayoutParams(lp);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.addressbar_enter);
            titleHolder.toolbar.setAnimation(animation);
        }
    }

    public final void resetIfEmpty() {
        String currentUrl = navHistory.getCurrentUrl();
        if (StringUtils.isEmpty(currentUrl)) {
            resetBrowser();
        }
    }

    public final void unregisterMultiWindowIcon() {
    	Hao123App.overlayWindow.removeListener(multiWindowsIcon);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The single child gets the bounds passed to this view.
        this.contentView.layout(left, top, right, bottom);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int thisHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int thisHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Uses the spec sizes whatever their mode, then measures the only child, contentView, with
        // the same specs.
        setMeasuredDimension(widthSize, thisHeightSize);
        
        this.getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Picks one of three results: the home placeholder when pendingUrl is empty, the web
     * placeholder below 60% progress, or otherwise the page drawn into a 127×93 dp ARGB_4444
     * bitmap. Returns null if capturePicture gives null.
     */
    public final Bitmap captureThumbnail() {
        Bitmap thumbnail = null;

        if (StringUtils.isEmpty(pendingUrl)) {
            thumbnail = BitmapUtils.loadBitmapById(Hao123App.appContext, R.drawable.default_home_thumb);
        } else if (webView.getProgress() < 60) {
            thumbnail = BitmapUtils.loadBitmapById(Hao123App.appContext, R.drawable.default_web_thumb);
        } else {

            Canvas canvas = null;

            Picture picture = webView.capturePicture();
            if (picture != null) {

                int thumbWidth = (int) ScreenUtil.dpToPx(127);
                int thumbHeight = (int) ScreenUtil.dpToPx(93);
                thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight,
                        Bitmap.Config.ARGB_4444);

                canvas = new Canvas(thumbnail);

                int pictureWidth = picture.getWidth();
                if (pictureWidth > 0) {
                    // Width-fit scale, also applied to height. Example: thumbnail 254 px and page
                    // 980 px give about 0.26, so the page is drawn down to that width and content
                    // below the thumbnail height is cut off. A zero page width leaves the picture
                    // unscaled.
                    float scale = ((float) thumbWidth) / pictureWidth;
                    canvas.scale(scale, scale);
                }

                // Draws the picture to the bitmap
                picture.draw(canvas);
            }
        }
        return thumbnail;
    }    

    /**
     * Methods called from page scripts through "hao123app_webkit_js".
     */
    public class JsInterface {

        final BrowserView browserView = BrowserView.this;

        @JavascriptInterface
        public void errBack() {
            // Bridge calls arrive off the UI thread, so both error actions are posted to the
            // handler and run on the UI thread.
            handler.post(new JsRefreshTask(this));
        }

        @JavascriptInterface
        public void errReflesh() {
            handler.post(new JsLoadUrlTask(this));
        }

        @JavascriptInterface
        public void onTouchMoveInPage() {
            // Sets the flag directly from the bridge thread without going through the handler.
            titleHolder.paused = true;
        }

    }

}

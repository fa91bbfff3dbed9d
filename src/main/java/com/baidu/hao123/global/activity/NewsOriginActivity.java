/*
 * Shows the original web page of a news record, taken from the "origin url" extra, in a WebView
 * with a rotating loading icon. loadOrigin sends message 0 to handler when offline; otherwise it
 * starts the animation, installs a fresh NewsWebViewClient with errorState and handler, removes
 * the JavaScript bridge and loads the URL. showErrorPage instead loads a local, language-specific
 * error.html and registers JSInterface as "hao123app_webkit_js", whose calls post tasks back to
 * handler. Package fields and static helpers let other classes update errorShown and pendingRetry;
 * on later starts onStart closes the screen offline and reruns loadOrigin when a retry is pending.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.news.NewsWebChromeClient;
import com.baidu.hao123.global.view.news.NewsWebViewClient;

public class NewsOriginActivity extends NewsBaseFragmentActivity implements
        View.OnTouchListener {
    private ImageButton returnButton = null;
    WebView webView = null;
    ImageView loadingBackground = null;
    ImageView loadingIcon = null;
    private String originUrl = "";
    /**
     * Handed by value to each NewsWebViewClient built in loadOrigin, so a change reaches only
     * clients built afterwards.
     */
    int errorState = -1;
    boolean errorShown = false;
    private boolean firstStart = true;
    boolean pendingRetry = false;
    boolean bridgeAdded = false;
    Handler handler = new NewsOriginHandler(this);
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     */
    public static NewsOriginActivity instance = null;

    /**
     * Show dialog for network setting
     */
    static void showNetworkDialog(NewsOriginActivity activity, FragmentActivity context) {
        // The dialog is built on the given context, while its listeners receive the activity.
        CustomDialog dialog = new CustomDialog(context);
        // disableTouchOutsideCancel is called before setButtons here. NewsActivity's dialog calls
        // setButtons only.
        dialog.disableTouchOutsideCancel();
        dialog.setButtons(R.string.network_dialog_title,
                R.string.network_dialog_message,
                R.string.network_dialog_positive, new NewsOriginSettingsClickListener(activity, dialog),
                R.string.network_dialog_negative, new NewsOriginRetryClickListener(activity, dialog));
    }

    /**
     * Show the local error page in the web view
     */
    static void showErrorPage(NewsOriginActivity activity) {
        // The running remote load is stopped and the view cleared before the bridge is added and
        // the local page loads.
        activity.webView.stopLoading();
        activity.webView.clearView();
        activity.webView.addJavascriptInterface(new JSInterface(activity), "hao123app_webkit_js");
        activity.bridgeAdded = true;
        activity.webView.getSettings().setJavaScriptEnabled(true);
        // The error page path uses the current language's code as a folder under web/.
        activity.webView.loadUrl("file:///android_asset/web/"
                + LocaleUtil.toLanguageCode(LocaleUtil.getCurrentLanguage()) + "/error.html");
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // No active network counts as unavailable.
        boolean networkAvailable = conMan.getActiveNetworkInfo() != null ? conMan
                .getActiveNetworkInfo().isAvailable() : false;
        return networkAvailable;
    }

    final void loadOrigin() {
        if (!isNetworkAvailable()) {
            // Offline, nothing is loaded here; message 0 goes to handler instead.
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            // Load origin URL
            RotateAnimation animation = new RotateAnimation(0,
                    360,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            // An 800 ms full turn around the icon's centre (0.5 relative on both axes), observed
            // by NewsOriginAnimationListener.
            animation.setDuration(800);
            animation.setAnimationListener(new NewsOriginAnimationListener(this));

            loadingBackground.setBackgroundColor(Color.TRANSPARENT);
            loadingBackground.getBackground().setAlpha(180);

            loadingBackground.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(animation);

            webView.clearView();
            // A new client for each load, carrying the current errorState and the handler.
            webView.setWebViewClient(new NewsWebViewClient(errorState, handler));
            webView.setWebChromeClient(new NewsWebChromeClient());

            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(false);

            // removeJavascriptInterface exists only from Honeycomb on. Older versions keep the
            // bridge added by showErrorPage, so JavaScript stays off for the remote page there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("hao123app_webkit_js");
            } else if (bridgeAdded) {
                settings.setJavaScriptEnabled(false);
            }
            // onTouch returns false, so the web view still handles its own touches.
            webView.setOnTouchListener(this);

            webView.loadUrl(originUrl);
        }
    }

    static void clearErrorShown(NewsOriginActivity activity) {
        activity.errorShown = false;
    }

    static void setPendingRetry(NewsOriginActivity activity) {
        activity.pendingRetry = true;
    }

    public final void closeActivity() {
        finish();
    }

    public final void markError() {
        errorShown = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        this.setContentView(R.layout.activity_newsorigin);
        Logger.info("NewsOriginActivity", "onCreate");

        LocaleUtil.applySavedLocale();

        // The page to show comes from the "origin url" extra and is loaded by loadOrigin at the
        // end of onCreate.
        originUrl = this.getIntent().getStringExtra("origin url");
        Logger.debug("NewsOriginActivity", "origin url=" + originUrl);

        returnButton = (ImageButton) findViewById(R.id.origin_return);
        // The return button closes the screen on ACTION_UP through onTouch.
        returnButton.setOnTouchListener(this);

        webView = (WebView) findViewById(R.id.origin_content);

        loadingBackground = (ImageView) findViewById(R.id.origin_loading_background);
        loadingIcon = (ImageView) findViewById(R.id.origin_loading);

        loadOrigin();
    }

    @Override
    protected void onDestroy() {
        Logger.info("NewsOriginActivity", "onDestroy");
        webView.destroy();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info("NewsOriginActivity", "onKeyDown");
        // Close the page on back key
        int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back finishes on key-down; super still receives the event.
                    finish();
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Logger.info("NewsOriginActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.info("NewsOriginActivity", "onResume");
        LocaleUtil.applySavedLocale();
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.info("NewsOriginActivity", "onStart");

        // In case onStart() being called in initialization of the activity at first
        if (firstStart) {
            // The first onStart follows onCreate, which has already called loadOrigin.
            firstStart = false;
        } else {
            // On later starts, no network closes the screen; with a network, a retry set through
            // setPendingRetry reloads the page and is then cleared.
            if (isNetworkAvailable()) {
                if (pendingRetry) {
                    loadOrigin();
                    pendingRetry = false;
                }
            } else {
                finish();
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.info("NewsOriginActivity", "onStop");
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Only the return button reacts, on ACTION_UP; every event returns false so views
                // keep their default handling.
                switch (v.getId()) {
                    case R.id.origin_return:
                        finish();
                        break;
                }
                break;
        }
        return false;
    }
}

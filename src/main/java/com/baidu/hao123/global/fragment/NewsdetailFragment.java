/*
 * Shows one news article in a web view, under a header with return, share and go-to-origin
 * buttons. initWebView checks connectivity, starts a looping spinner, configures the web view and
 * loads the article. The no-network and failed-load cases come back as messages to a
 * NewsDetailHandler. Page JavaScript calls in through JSInterface, which posts tasks onto that
 * same handler. The package-private flags are shared with the loading listener and the dialog
 * listeners, and resetState clears them all. onCreateView must run before initWebView or
 * adjustWebViewHeight does anything useful, because they use the views it looks up.
 */
package com.baidu.hao123.global.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.activity.NewsOriginActivity;
import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ShareAppsDialog;
import com.baidu.hao123.global.view.news.NewsWebView;
import com.baidu.hao123.global.view.news.NewsWebViewClient;

import java.util.ArrayList;
import java.util.List;

public final class NewsdetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Set to the most recent fragment built with the four-argument constructor; the no-argument
     * constructor leaves it unchanged.
     */
    public static NewsdetailFragment instance = null;
    /**
     * Set only by the four-argument constructor. The methods that reach system services or
     * resources through it need it to be non-null.
     */
    Context context = null;
    NewsWebView webView = null;
    private FrameLayout header = null;
    private ImageButton returnButton = null;
    private Button goOriginButton = null;
    private View shareButton = null;
    private GridView shareGrid = null;

    ShareAppsDialog sharePanel = null;
    String shareFooter = null;
    /**
     * Raw list of ResolveInfo entries for apps that accept a plain-text ACTION_SEND. It is filled
     * lazily on a share click, and the share adapter and click listener read it by position.
     */
    List shareApps;

    ImageView loadingBackground = null;
    ImageView loadingIcon = null;

    private String url = "";
    String originUrl = "";

    /**
     * Set by setPageFinished and consumed by the loading listener, which ends the spinner loop and
     * resets this flag to false.
     */
    boolean pageFinished = false;
    /**
     * Position of this page; it is passed to the web view client and compared with the index
     * carried by load-failure messages.
     */
    int index = 0;
    boolean errorPage = false;
    boolean networkRetry = false;
    /**
     * True until a load starts or a retry succeeds; while it is set, checkOriginButton does not
     * report the origin button.
     */
    boolean blankPage = true;
    /**
     * Set by ErrorRefreshTask so that the next animation end after the page finishes runs
     * checkOriginButton once.
     */
    boolean refreshRequested = false;
    /**
     * Created during field initialization, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new NewsDetailHandler(this);

    /**
     * Leaves context, index and both URLs at their defaults, so this fragment has no page to load.
     */
    public NewsdetailFragment()
    {
    }

    public NewsdetailFragment(Context mainContext, int index, String url, String originUrl)
    {
        Logger.info("NewsdetailFragment", "NewsdetailFragment constructor");

        instance = this;
        this.context = mainContext;
        this.index = index;
        this.url = url;
        this.originUrl = originUrl;
    }

    /**
     * Page JavaScript calls these methods on a thread other than the UI thread, so each one only
     * posts a task to the fragment's handler instead of touching views.
     */
    public final class JSInterface
    {
        final NewsdetailFragment fragment;
        public JSInterface(NewsdetailFragment fragment)
        {
            this.fragment = fragment;
        }

        /** 错误页面，刷新 */
        @JavascriptInterface
        public final void errReflesh()
        {
            handler.post(new ErrorRefreshTask(this));
        }

        /** 错误页面，返回上一页面 */
        @JavascriptInterface
        public final void errBack()
        {
            handler.post(new ErrorBackTask(this));
        }

        /** 点击原网页按钮 */
        @JavascriptInterface
        public final void btnClicked()
        {
            handler.post(new GoOriginTask(this));
        }
    }

    /**
     * Sizes the web view to fill the display below the header. For example, a display 1280 px high
     * and a 96 px header give a height of 1184. A header that is not laid out yet reports 0, which
     * gives the full display height.
     */
    final void adjustWebViewHeight()
    {
        if (null == webView)
            Logger.error("NewsdetailFragment", "onCreateView is NOT called yet");
        else {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = windowManager.getDefaultDisplay().getHeight() - header.getHeight();
            webView.setLayoutParams(params);
        }
    }

    /**
     * Returns true only when there is an active network and it reports itself available; with no
     * active network the result is false.
     */
    final boolean isNetworkAvailable()
    {
        boolean isAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connManager.getActiveNetworkInfo())
            isAvailable = connManager.getActiveNetworkInfo().isAvailable();
        return isAvailable;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView()
    {
        // With no network, message 0 makes the handler show the network dialog. Nothing is loaded
        // and blankPage keeps its value.
        if (!isNetworkAvailable()) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            // Clearing blankPage lets checkOriginButton treat this page as content once it has
            // loaded.
            blankPage = false;


            adjustWebViewHeight();

            // One full turn about the icon's centre in 800 ms; the listener restarts it at each
            // end until the page finishes.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(800);
            animation.setAnimationListener(new LoadingAnimationListener(this));
            // setBackgroundColor gives the view a color drawable, so getBackground is non-null for
            // the setAlpha call that follows.
            loadingBackground.setBackgroundColor(Color.TRANSPARENT);
            loadingBackground.getBackground().setAlpha(180);
            loadingBackground.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(animation);

            Logger.info("NewsdetailFragment", "initWebView, index=" + index);
            webView.setVisibility(View.VISIBLE);
            webView.clearView();
            webView.setBackgroundColor(context.getResources().getColor(R.color.white));
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            settings.setSupportZoom(false);
            // Overview mode and DOM storage are enabled only from API 7 (ECLAIR_MR1) upward.
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
                settings.setLoadWithOverviewMode(true);
                settings.setDomStorageEnabled(true);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

            // NewsDetailHandler's failure branch compares msg.obj with the index given to this
            // client.
            webView.setWebViewClient(new NewsWebViewClient(index, handler));
            // The bridge is attached only on API 17 (JELLY_BEAN_MR1) or later, where only
            // @JavascriptInterface methods are exposed. Below that, the page's error and origin
            // buttons have nothing to call.
            if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.addJavascriptInterface(new JSInterface(this), "hao123app_webkit_js");
            }
            // Touches go to onTouch, which only logs and returns false, so the web view still
            // handles them.
            webView.setOnTouchListener(this);

            webView.loadUrl(url);
        }
    }

    /**
     * Signals that loading is complete. The spinner is hidden at its next animation end, not at
     * once.
     */
    public final void setPageFinished()
    {
        this.pageFinished = true;
    }

    /**
     * Returns the page to its unloaded state, with every flag at its initial value and blankPage
     * true. Until onCreateView has found the views, it only logs a warning.
     */
    public final void resetState()
    {
        Logger.debug("NewsdetailFragment", "fragment index=" + index);

        if (null != webView && null != goOriginButton) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            goOriginButton.setVisibility(View.GONE);
            loadingIcon.clearAnimation();
            loadingBackground.setVisibility(View.INVISIBLE);
            loadingIcon.setVisibility(View.INVISIBLE);
            pageFinished = false;
            errorPage = false;
            networkRetry = false;
            blankPage = true;
            refreshRequested = false;
        } else
            Logger.warn("NewsdetailFragment", "NullPointer will occur");
    }

    /**
     * Only logs whether the origin button would show, which happens when neither errorPage nor
     * blankPage is set; it changes no view.
     */
    public final void checkOriginButton()
    {
        Logger.warn("NewsdetailFragment", "error page: " + errorPage + " blank page: " + blankPage);
        if (!errorPage && !blankPage)
            Logger.error("NewsdetailFragment", "now showing origin button");
    }

    public final void setNetworkRetry()
    {
        this.networkRetry = true;
    }

    /**
     * Returns -1 before onCreateView has found the web view and 0 while the view is not laid out.
     */
    public final int getWebViewHeight()
    {
        if (null == webView)
            return -1;
        return webView.getHeight();
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.detail_return:
                if(NewsDetailActivity.instance != null){
                    NewsDetailActivity.instance.returnToList();
                    NewsDetailActivity.instance.closeActivity();
                }
                break;
            case R.id.detail_share:
                // The list is queried again while it is null or empty, so a device that had no
                // share targets is rechecked on each click.
                if (null == shareApps || 0 == shareApps.size())
                    shareApps = getShareApps();
                // Without a network only a toast is added; the panel logic below still runs.
                if (!isNetworkAvailable())
                    Toast.makeText(NewsDetailActivity.instance, R.string.network_dialog_message, Toast.LENGTH_SHORT).show();

                // The first click builds the panel and wires its grid to the adapter and click
                // listener. Later clicks toggle it between shown and dismissed.
                if (null == sharePanel) {
                    sharePanel = new ShareAppsDialog(NewsDetailActivity.instance);
                    shareGrid = sharePanel.getGridView();
                    shareGrid.setAdapter(new ShareAppsAdapter(this));
                    shareGrid.setOnItemClickListener(new ShareTargetClickListener(this));
                } else if (sharePanel.isShowing())
                    sharePanel.dismiss();
                else
                    sharePanel.show();
                break;
            // The same launch as GoOriginTask's attached path, using the "origin url" extra key.
            case R.id.btn_go_origin:
                Intent intent = new Intent(context, NewsOriginActivity.class);
                intent.putExtra("origin url", originUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.info("NewsdetailFragment", "onCreateView " + index);
        View view = null;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view=inflater.inflate(R.layout.fragment_newsdetail, container, false);
        if (null == view)
            Logger.warn("NewsdetailFragment", "null container");
        else {
            header = (FrameLayout)view.findViewById(R.id.detail_header);
            webView = (NewsWebView)view.findViewById(R.id.detail_content);
            returnButton = (ImageButton)view.findViewById(R.id.detail_return);
            returnButton.setOnClickListener(this);
            goOriginButton = (Button)view.findViewById(R.id.btn_go_origin);
            goOriginButton.setOnClickListener(this);
            shareButton = view.findViewById(R.id.detail_share);
            shareButton.setOnClickListener(this);

            loadingBackground = (ImageView)view.findViewById(R.id.detail_loading_background);
            loadingIcon = (ImageView)view.findViewById(R.id.detail_loading);

            // When the activity reports zero pages, the header is hidden. The activity is then
            // told that this index is selected.
            if(NewsDetailActivity.instance != null){
                if(NewsDetailActivity.instance.getPageCount() == 0)
                    header.setVisibility(View.GONE);
                NewsDetailActivity.instance.onPageSelected(index);
            }
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_UP on the web view is examined, and only to log the hit type; the event is
        // never consumed.
        int touchAction = event.getAction();
        switch (touchAction) {
            case MotionEvent.ACTION_UP:
                int id = v.getId();
                switch (id) {
                    case R.id.detail_content:
                        if (null == webView) {
                            Logger.error("NewsdetailFragment", "web view NULL for odds");
                            break;
                        }
                        HitTestResult result = webView.getHitTestResult();
                        if (null == result) {
                            Logger.error("NewsdetailFragment", "clicked place shows odds");
                            break;
                        }
                        int type = result.getType();
                        switch (type) {
                            case HitTestResult.IMAGE_TYPE:
                                Logger.info("NewsdetailFragment", "image type");
                                break;
                            default:
                                Logger.info("NewsdetailFragment", "others");
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        Logger.info("NewsdetailFragment", "onViewCreated " + index);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Finds activities that accept a plain-text ACTION_SEND. With no activity instance it returns
     * an empty list, and the share click retries the query next time.
     */
    List getShareApps()
    {
        Activity activity = NewsDetailActivity.instance;
        if (null == activity) {
            Logger.error("NewsdetailFragment", "getShareApps FragmentActivity==null");
            return new ArrayList();
        }

        PackageManager manager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");

        return manager.queryIntentActivities(intent, 0);
    }
}

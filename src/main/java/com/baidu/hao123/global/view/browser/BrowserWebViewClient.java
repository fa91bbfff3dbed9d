/*
 * WebView client that keeps the browser view, its toolbar and navigation history in step with page
 * loads. onPageStarted sets the action button to stop, shows the URL, blocks network images,
 * injects a touch-move script and arms a 20-second timeout timer. onPageFinished restores the
 * refresh button, unblocks images, cancels that timer, records the page in navigation and browsing
 * history, and sends a page-view log. Load errors for the current HTTP page raise the error page,
 * and SSL errors cancel the load. Market, tel, sms, mailto and rtsp links go to other apps, while
 * every other URL loads in this WebView.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.BrowsingHistoryController;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.log.LogUploader;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.Timer;

public final class BrowserWebViewClient extends WebViewClient {
    /**
     * Package-visible so PageTimeoutTask can reach the view's handler and timer through its owner.
     */
    BrowserView browserView;
    private BrowserViewHolder toolbar;

    public BrowserWebViewClient(BrowserView browserView,
                                BrowserViewHolder toolbar) {
        this.browserView = browserView;
        this.toolbar = toolbar;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        try {
            // The getBrowserFrame result is discarded; the window URL is saved through the static
            // BrowserFrame method with browserView.getProgress() and the URL.
            Hao123App.getInstance().getBrowserFrame();
            BrowserFrame.saveWindowUrl(browserView.getProgress(), url);
            try {
                // File URLs do not replace navHistory's URL, but addCurrentPage below still runs
                // for them.
                if (!StringUtils.isEmpty(url) && !url.startsWith("file://")) {
                    browserView.navHistory.setUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            browserView.navHistory.addCurrentPage();
            // The frame's forward button state is updated only while this view is on screen.
            if (browserView.isShown()) {
                Hao123App.getInstance().getBrowserFrame().setForwardEnabled(browserView.navHistory.canGoForward());
            }
            // RefreshClickListener compares against the exact tag "reflesh" to choose reload over
            // stop, so both spellings must match.
            toolbar.actionButton.setTag("reflesh");
            toolbar.actionButton.setBackgroundResource(R.drawable.btn_address_bar_reflesh_selector);
            // Undoes the image blocking set in onPageStarted.
            webView.getSettings().setBlockNetworkImage(false);
            // Stops the 20-second timeout task so it cannot post its timeout message after the
            // page has finished.
            browserView.timer.cancel();
            browserView.timer.purge();
            // History is only written for real URLs, outside incognito mode, and only
            // against the primary database.
            if (!StringUtils.isEmpty(url) && !url.startsWith("file://") && !Hao123App.incognitoMode) {
                try {
                    if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
                        BrowsingHistoryController.getInstance().addHistory(url, browserView.currentTitle, browserView.currentUrl, Hao123App.getInstance().getMainHandler());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs for every finished page, including file and incognito pages, unless an earlier
            // step threw.
            LogUploader.sendPvLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        try {
            Logger.info("WebViewClient", "onPageStarted " + url);
            // As in onPageFinished, the frame result is unused and the title is updated through
            // the static method.
            Hao123App.getInstance().getBrowserFrame();
            BrowserFrame.updateTitle(browserView.getProgress(), url);
            PageTimeoutTask pageTimeoutTask;
            // Reports horizontal in-page touch moves back to the app through the JS bridge
            browserView.webView.loadUrl("javascript:(function(){var mLastTouchStartLeft;var mDomMoveDistanceX;var regCssWebkitTransform='-webkit-transform:\\s*translate';var touchMoveInPage=false;function touchstartHandler(event){mLastTouchStartLeft=event.target.getBoundingClientRect().left;mDomMoveDistanceX=0;touchMoveInPage=false}function touchmoveHandler(event){if(!touchMoveInPage){nodeStylesString=getNodeStylesString(event.target,5);mDomMoveDistanceX=event.target.getBoundingClientRect().left-mLastTouchStartLeft;if((nodeStylesString.match(regCssWebkitTransform)!=null||Math.abs(mDomMoveDistanceX)>1)){window.hao123app_webkit_js.onTouchMoveInPage();touchMoveInPage=true}else{}}}function getNodeStylesString(node,level){try{var nodeStylesString='';var curNode=node;for(i=0;i<level;i++){var nodeStyle=curNode.getAttribute('style');nodeStylesString+=nodeStyle;nodeStylesString+='|';curNode=curNode.parentNode}return nodeStylesString}catch(e){return''}}function addTouchEventListener(){document.body.addEventListener('touchstart',touchstartHandler,true);document.body.addEventListener('touchmove',touchmoveHandler,true)}addTouchEventListener()})();");
            browserView.showAddressBar();
            // The action button now means stop. RefreshClickListener stops loading for any tag
            // other than "reflesh".
            toolbar.actionButton.setTag("stop");
            toolbar.actionButton
                    .setBackgroundResource(R.drawable.btn_address_bar_stop_selector);
            // For android_asset pages the address bar keeps the text it already shows.
            if (!url.startsWith("file:///android_asset")) {
                toolbar.urlEdit.setText(url);
            }
            // pendingUrl is read by BrowserScrollHandler for its swipe checks and by
            // RefreshClickListener for reloads.
            browserView.pendingUrl = url;
            toolbar.siteIcon.setImageResource(R.drawable.browse_title_icon_default);
            // Clears the previous page's favicon and shows the default site icon until a new one
            // arrives.
            toolbar.favicon = null;
            // Network images stay blocked until onPageFinished unblocks them.
            webView.getSettings()
                    .setBlockNetworkImage(true);
            // The previous timer is cancelled before a new one is created, so only one timeout is
            // armed. Example: page A starts and page B starts 5 s later; A's timer is cancelled
            // and B gets its own 20000 ms task.
            if (browserView.timer != null) {
                browserView.timer.cancel();
            }
            browserView.timer = new Timer();
            pageTimeoutTask = new PageTimeoutTask(this);
            try {
                //要单独catch一次，否则如果这里有一个异常，将导致最后的super.onPageStarted不被执行
                browserView.timer.schedule(pageTimeoutTask, 20000L);
            } catch (Exception e) {
            }
            // Takes focus so key events reach the WebView.
            webView.requestFocus();
            super.onPageStarted(webView, url, bitmap);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        try {
            Logger.error("WebViewClient", "onReceivedError...errorCode = " + errorCode + " , description = " + description + " ,failingUrl = " + failingUrl + ",WebView.getContentHeight() =" + browserView.webView.getContentHeight());
            // Timeout errors never raise the custom error page here.
            if (errorCode != WebViewClient.ERROR_TIMEOUT) {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                if (webBackForwardList != null && webBackForwardList.getCurrentItem() != null && (webBackForwardList.getCurrentItem().getUrl().equals(failingUrl) || webBackForwardList.getCurrentItem().getUrl().startsWith("file://")) && failingUrl.startsWith("http")) {
                    // Posting to the view's handler runs the error-page work on that handler's
                    // thread instead of inside this callback.
                    Message message = new Message();
                    message.what = 1;
                    browserView.handler.sendMessage(message);
                    // Host lookup, IO and connect failures put the failing URL into navHistory, so
                    // it stays reachable from navigation.
                    if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_IO
                            || errorCode == WebViewClient.ERROR_CONNECT) {
                        Logger.debug("WebViewClient", "insert backforward list" + failingUrl);
                        browserView.navHistory.addUrl(failingUrl);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("WebViewClient", "onReceivedError...Exception..." + e.getMessage());
        }
        // super is called even when the checks above threw.
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        Logger.error("WebViewClient", "onReceivedSslError..");
        // Every SSL error cancels the load; the user gets no prompt to proceed.
        sslErrorHandler.cancel();
        // On API level 8 and later, super is also called, and WebViewClient's default behavior
        // cancels the handler as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            super.onReceivedSslError(webView, sslErrorHandler, error);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // Stays true in every branch except a failed rtsp launch, so the WebView never loads the
        // URL by itself. Ordinary URLs are loaded by the explicit loadUrl at the end instead.
        boolean bResult = true;
        Logger.info("WebViewClient", "shouldOverrideUrlLoading " + url);

        // 判断是否为URL，如果不是URL，则webview不能处理
        // webview processes as follows if it is not a valid url.:

        if (url.startsWith("market://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // startActivity needs this flag when called from the application context rather
                // than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Hao123App.getInstance().startActivity(intent);
            } catch (Exception e) {
            }
        } else if (url.startsWith("tel:")) {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Hao123App.getInstance().startActivity(dialIntent);
            } catch (Exception e) {
            }
        } else if (url.startsWith("sms:")) {
            // The sms URL is split by hand. Example: "sms:12345?body=hi" has its ? at index 9,
            // giving destination "12345" and body "hi". A queryIndex below 5 means there is no ?
            // (-1) or it sits right after the scheme, so the whole rest becomes the destination
            // and the body is empty.
            String destination = null;
            String body=null;
            int queryIndex = url.indexOf("?");
            if (queryIndex < 5){
                destination = url.substring(4);
                body="";
            } else {
                destination = url.substring(4, queryIndex);
                int bodyIndex=url.indexOf("body=");
                // Without "body=", body stays null, and that null is what goes into sms_body.
                if (bodyIndex>=0) {
                    body = url.substring(bodyIndex + 5);
                }
            }
            try {
                Uri uri = Uri.parse("sms:"+destination);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", body);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Hao123App.getInstance().startActivity(intent);
            } catch (Exception e) {
            }
        } else if (url.startsWith("mailto:")) {
            try {
                // MailTo splits the mailto URL into its to, subject, cc and body values. CC is
                // wrapped in an array only when one is present.
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[] {mailTo.getCc()});
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Hao123App.getInstance().startActivity(intent);
            } catch (Exception e) {
            }
        } else if(url.startsWith("rtsp://")){
            try{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Hao123App.getInstance().startActivity(intent);
            }catch(Exception e){
                Logger.error("WebViewClient", "shouldOverrideUrlLoading,url = "+url+"..."+e.getMessage());
                // A failed rtsp launch returns false and hands the URL back to the WebView.
                bResult = false;
            }
        } else {
            // Every other scheme, http and https included, loads in this same WebView and becomes
            // the pendingUrl.
            webView.loadUrl(url);
            browserView.pendingUrl = url;
        }
        return bResult;
    }
}

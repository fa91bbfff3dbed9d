/*
 * Turns WebView chrome events into UI changes kept in the shared BrowserViewHolder. Fullscreen
 * video works as a pair of calls. onShowCustomView puts the page's view in a new container on the
 * activity's decor view, hides the web content, goes fullscreen and applies the requested
 * orientation, saving the old one. onHideCustomView undoes these steps. Progress, favicon and
 * title events update the progress bar, site icon, title text and the browser manager's stop mode.
 * File chooser requests open a system chooser and park the pending callback in the holder.
 */
package com.baidu.hao123.global.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;

public class WebChromeClient extends android.webkit.WebChromeClient
{
    private static final String TAG = "WebChromeClient";
    /**
     * 视频容器
     */
    private View mCustomView = null;

    /**
     * 视频播放回调
     */
    private CustomViewCallback mCustomViewCallback;

    /**
     * Orientation to restore when video leaves fullscreen; each accepted onShowCustomView replaces
     * it with the activity's current value.
     */
    private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 视频等待视图
     */
    private View mVideoProgressView;

    private BrowserViewHolder mHolder;
    private BrowserView mView;

    public WebChromeClient(BrowserView view, BrowserViewHolder holder)
    {
        mView = view;
        mHolder = holder;
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        Log.i(TAG, "getVideoLoadingProgressView....");
        // Inflated once, then reused for every later video load.
        if(mVideoProgressView==null){
            mVideoProgressView = LayoutInflater.from(mView.getContext()).inflate(R.layout.video_loading_progress, null);
        }
        return mVideoProgressView;
    }

    @Override
    public void onHideCustomView()
    {
        try
        {
            mView.requestFocus();
            // The web content is made visible first, even when no video is showing, so the page is
            // back on screen whatever state the video was in.
            mHolder.webContainer.setVisibility(View.VISIBLE);
            if (mCustomView == null)
            {
                return;
            }
            //切换全屏
            setFullscreen(Hao123App.getMainActivity(), false);

            mCustomView.setVisibility(View.GONE);
            mCustomView = null;
            // If the callback fails it is logged, and the container is still removed and the
            // orientation restored.
            try
            {
            	mCustomViewCallback.onCustomViewHidden();
            }
            catch (Exception e)
            {
                Logger.error(TAG, e.getMessage());
            }
            //获取FrameLayout所在的decorView,其实也是activity对应的视图对象
            FrameLayout decorView = (FrameLayout) Hao123App.getMainActivity().getWindow().getDecorView();
            decorView.removeView(mHolder.videoContainer);
            mHolder.videoContainer = null;
            //恢复之前的屏幕方向
            Hao123App.getMainActivity().setRequestedOrientation(mOriginalOrientation);
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        // Both JS dialog hooks defer to the default WebChromeClient behaviour.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        try
        {
            mHolder.progress = newProgress;
            // At 100 the bar hides, the page takes focus and stop mode turns off. Any lower value,
            // for example 45, clears focus from the title box, shows the bar at 45 and turns stop
            // mode on.
            if (newProgress == 100)
            {
                mHolder.progressBar.setVisibility(View.GONE);
                view.requestFocus();
                Hao123App.getMainActivity().getBrowserManager().setStopMode(false);
            }
            else
            {
                if (mHolder.urlEdit.isFocused())
                {
                    mHolder.urlEdit.clearFocus();
                }
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.progressBar.setProgress(newProgress);
                Hao123App.getMainActivity().getBrowserManager().setStopMode(true);
            }
        }
        catch (Exception e)
        {
            Logger.debug(TAG, e.getMessage());
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        // With no icon, the default title icon is shown and favicon is cleared, so a previous
        // page's icon does not linger.
        if (icon != null)
        {
            mHolder.siteIcon.setImageBitmap(icon);
            mHolder.favicon = icon;
        }
        else
        {
            mHolder.siteIcon.setImageResource(R.drawable.browse_title_icon_default);
            mHolder.favicon = null;
        }
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        try
		{
			// The title is stored on the BrowserView and shown in the URL box in place of the
			// address text.
			mView.currentTitle = title;
			mHolder.urlEdit.setText(mView.currentTitle);
			Hao123App.getMainActivity().getBrowserManager();
			BrowserFrame.updateTitle(mView.getProgress(), title);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {
        try
        {
            //已有视图时，立即结束新的请求
            if (mCustomView != null)
            {
                // Only one video at a time: a second request is answered at once through its own
                // callback's onCustomViewHidden, and the current video stays as it is.
                callback.onCustomViewHidden();
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //获取FrameLayout所在的decorView
            FrameLayout decorView = (FrameLayout) Hao123App.getMainActivity().getWindow().getDecorView();
            mHolder.videoContainer = new FullscreenContainer(Hao123App.getMainActivity());
            mHolder.videoContainer.addView(view, params);
            decorView.addView(mHolder.videoContainer, params);
            // onHideCustomView later checks and releases these references; while mCustomView is
            // set, new requests are refused.
            mCustomView = view;
            mCustomViewCallback = callback;

            //保存之前的setRequestedOrientation参数
            mOriginalOrientation = Hao123App.getMainActivity().getRequestedOrientation();
            //隐藏webview
            mHolder.webContainer.setVisibility(View.INVISIBLE);
            //显示FrameLayout
            mHolder.videoContainer.setVisibility(View.VISIBLE);
            //视频容器置于顶层
            mHolder.videoContainer.bringToFront();
            //切换全屏
            setFullscreen(Hao123App.getMainActivity(), true);
            //设置视频请求的屏幕方向
            Hao123App.getMainActivity().setRequestedOrientation(requestedOrientation);
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
    	// Requests without an orientation keep the current one.
    	onShowCustomView(view, Hao123App.getMainActivity().getRequestedOrientation(), callback);
    }

    public void openFileChooser(ValueCallback uploadFile)
    {
        // The one-argument form passes an empty accept type.
        openFileChooser(uploadFile, "");
    }
    
    public void openFileChooser(ValueCallback uploadFile, String acceptType)
    {
        // Only one chooser at a time: while a callback is still parked in the holder, a new
        // request returns at once, and its callback is not answered here.
        if (mHolder.fileChooserCallback != null)
        {
        	return;
        }
		mHolder.fileChooserCallback = uploadFile;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// The accept type is not applied; the intent always asks for openable content of any type.
		i.setType("*/*");

		Intent chooser = Intent.createChooser(i, Hao123App.appContext.getString(R.string.choole_file_title));
		chooser.putExtra("browserHash", mView.getProgress());
		// Started from the main activity with request code 104, so the chosen file arrives in that
		// activity's onActivityResult.
		Hao123App.getMainActivity().startActivityForResult(chooser, 104);
    }
    
    public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture)
    {
		// The capture argument is dropped, and the request is handled like the two-argument form.
		openFileChooser(uploadFile, acceptType);
    }
    
    /**
     * 全屏切换
     * @param activity
     * @param enabled
     */
    public void setFullscreen(Activity activity, boolean enabled)
    {
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // setFlags changes only the bits in the mask, so this sets or clears FLAG_FULLSCREEN and
        // leaves all other window flags as they were.
        activity.getWindow().setFlags(enabled ? bits : 0, bits);
    }
}

/*
 * Common base for the app's activities. onCreate registers each instance with ActivityStack until
 * onDestroy removes it, and the saved locale is reapplied on create, resume and configuration
 * change. Subclasses set their content view first and then call the title bar helpers, which find
 * the title, cancel and OK views by id in that layout. setActionListener stores the callback for
 * the OK action.
 */
package com.baidu.hao123.global.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.ActivityStack;
import com.baidu.hao123.global.util.AppFlags;
import com.baidu.hao123.global.util.CrashHandler;
import com.baidu.hao123.global.util.LocaleUtil;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity {
    /**
     * Holds the cancel button once showCancelButton has run; it is null before that.
     */
    ImageButton cancelButton;
    protected ActionCallback actionListener; 
    protected Activity activity;
    
    protected void showCancelButton() {
        cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new BaseActivityFinishClickListener(this));
    }
    
    /**
     * -1 is the marker that showOkButton reads as keeping the image from the layout.
     */
    protected void showDefaultOkButton() {
        showOkButton(-1);
    }
    
    protected final void showOkButton(int resId) {
        // Showing OK always brings the cancel button with it.
        showCancelButton();
        final ImageButton btn = (ImageButton) findViewById(R.id.btn_ok);
        if(resId != -1) {
            btn.setImageResource(resId);
        }
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new BaseActivityClickListener(this));
    }
    
    protected final void setActionListener(ActionCallback aListener) {
        actionListener = aListener;
    }
    
    protected final void setMainTitle(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.main_title);
        titleTextView.setText(title);
    }
    
    protected final FrameLayout getTitleBar() {
        return (FrameLayout) findViewById(R.id.layout_titlebar);
    }
    
    protected final void setTitleBarBackground() {
        getTitleBar().setBackgroundResource(R.drawable.bg_header);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtil.applySavedLocale();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the stack already holds this activity while its
        // creation runs.
        ActivityStack.addActivity(this);
        super.onCreate(savedInstanceState);
        
        LocaleUtil.applySavedLocale();
        
        // Installed only when AppFlags.CRASH_REPORT is false. Each created activity replaces the
        // process-wide handler with one holding itself.
        if(!AppFlags.CRASH_REPORT) {
            // 全局异常捕获
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    @Override
    protected void onResume() {
        // The saved locale is reapplied ahead of super.onResume.
        LocaleUtil.applySavedLocale();
        
        super.onResume();
    }
    
}

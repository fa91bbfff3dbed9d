/*
 * Leaves the splash screen on what 1: applies the saved locale, reads the startup URL, logs the
 * channel id, starts CardMainActivity and finishes the splash activity. The WeakReference keeps
 * queued messages from holding the activity alive.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.lang.ref.WeakReference;

final class SplashHandler extends Handler {
    
    WeakReference activityRef;
    
    SplashHandler(SplashActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    public final void handleMessage(Message msg) {
        SplashActivity activity = (SplashActivity) activityRef.get();
        
        switch (msg.what) {
            case 1: {
                LocaleUtil.applySavedLocale();
                SplashActivity.readStartupUrl(activity);
                
                Logger.debug("SplashActivity", "splash:" + Hao123App.channelId);
                
                Intent intent = new Intent(activity, CardMainActivity.class);
                // With a non-empty channel id, SINGLE_TOP and CLEAR_TOP let an existing
                // CardMainActivity receive the intent instead of a new instance being stacked.
                if (!StringUtils.isEmpty(Hao123App.channelId)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                activity.startActivity(intent);
                // Finishing after the start removes the splash from the back stack.
                activity.finish();
                
                break;
            }
            
            default:
                break;
        }
    }
}

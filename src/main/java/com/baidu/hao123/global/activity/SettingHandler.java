/*
 * Receives update-check results for SettingActivity: what 2 passes the AppVersion in msg.obj to
 * checkUpdate with false, while what 3 first dismisses that version's listener and passes true.
 * Other codes are ignored.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.model.AppVersion;

import java.lang.ref.WeakReference;

final class SettingHandler extends Handler {
    
    /**
     * A weak reference lets the activity be collected while messages wait in the queue; get() then
     * returns null, and that null is what reaches checkUpdate.
     */
    WeakReference activityRef;
    
    public SettingHandler(SettingActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    public final void handleMessage(Message msg) {
        SettingActivity activity = (SettingActivity) activityRef.get();
        
        switch (msg.what) {
            case 2: {
                SettingActivity.checkUpdate(activity, (AppVersion) msg.obj,
                        false);
                
                break;
            }
            
            case 3: {
                AppVersion appVersion = (AppVersion) msg.obj;
                appVersion.listener.dismiss();
                
                SettingActivity.checkUpdate(activity, appVersion, true);
                
                break;
            }
            
            default:
                break;
        }
    }
}

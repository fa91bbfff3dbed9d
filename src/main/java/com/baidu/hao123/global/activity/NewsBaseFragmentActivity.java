package com.baidu.hao123.global.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.hao123.global.util.AppFlags;
import com.baidu.hao123.global.util.CrashHandler;

/**
 * Base for the news screens. It installs CrashHandler as the process-wide default handler unless
 * AppFlags.CRASH_REPORT is set.
 */
public class NewsBaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppFlags.CRASH_REPORT) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
    }
}

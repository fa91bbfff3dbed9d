/*
 * A ClickableSpan that CaptureActivity places over each link in the result text. A tap logs the
 * URL and, unless StringUtils.isEmpty reports it empty, returns it to the caller the same way
 * OpenUrlListener does: extra "url", result code 103, then finish.
 */
package com.baidu.hao123.global.barcode;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

final class UrlClickSpan extends ClickableSpan {
    final CaptureActivity activity;
    String url;

    UrlClickSpan(final CaptureActivity activity,String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
    	Logger.info(CaptureActivity.TAG,"MyUrlSpan...click... "+ url);
	 	if(!StringUtils.isEmpty(url)){
	 		Intent intent = new Intent(activity, CardMainActivity.class);
        	intent.putExtra("url", url);
        	activity.setResult(103, intent);
        	activity.finish();
	    }
    }
}

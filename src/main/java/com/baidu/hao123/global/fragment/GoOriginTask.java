/*
 * Runnable posted when the page's origin button is clicked from JavaScript. It opens the
 * origin-page activity and passes the fragment's origin URL under the extra key "origin url".
 */
package com.baidu.hao123.global.fragment;

import android.content.Intent;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.activity.NewsOriginActivity;
import com.baidu.hao123.global.util.Logger;

final class GoOriginTask implements Runnable
{
    final NewsdetailFragment.JSInterface jsInterface;
    
    GoOriginTask(NewsdetailFragment.JSInterface jsifc)
    {
        this.jsInterface = jsifc;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() 
    {
        Logger.error("NewsdetailFragment", "btnClicked, go origin");
        Intent intent = new Intent(jsInterface.fragment.context, NewsOriginActivity.class);
        intent.putExtra("origin url", jsInterface.fragment.originUrl);
        // While attached, the fragment starts the activity itself. Once detached it cannot, so the
        // application context starts it instead, which needs FLAG_ACTIVITY_NEW_TASK because there
        // is no calling activity task.
        if (jsInterface.fragment.isAdded())
            jsInterface.fragment.startActivity(intent);
        else{
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           Hao123App.getInstance().startActivity(intent);
        }
    }
}

/*
 * Runnable posted to the fragment's handler when the error page's back action fires; it runs on
 * the handler's thread, logs, and closes the news detail activity through its static instance.
 */
package com.baidu.hao123.global.fragment;

import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.util.Logger;

final class ErrorBackTask implements Runnable
{
    final NewsdetailFragment.JSInterface jsInterface;
    
    ErrorBackTask(NewsdetailFragment.JSInterface jsifc)
    {
        this.jsInterface = jsifc;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() 
    {
        Logger.error("NewsdetailFragment", "errBack");
        NewsDetailActivity.instance.closeActivity();
    }
}

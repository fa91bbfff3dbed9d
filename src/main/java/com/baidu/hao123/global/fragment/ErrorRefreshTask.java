/*
 * Runnable posted when the error page asks to refresh. It sets refreshRequested so the next
 * loading-animation end runs checkOriginButton, then starts the load again through initWebView.
 */
package com.baidu.hao123.global.fragment;

import com.baidu.hao123.global.util.Logger;

final class ErrorRefreshTask implements Runnable
{
    final NewsdetailFragment.JSInterface jsInterface;

    ErrorRefreshTask(NewsdetailFragment.JSInterface ji)
    {
        jsInterface = ji;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() 
    {
        Logger.error("NewsdetailFragment", "errRefresh");
        jsInterface.fragment.refreshRequested = true;
        jsInterface.fragment.initWebView();
    }
}

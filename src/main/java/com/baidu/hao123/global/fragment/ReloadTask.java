/*
 * Runnable that reloads the fragment's web view; the handler posts it 150 ms after loading the
 * error page.
 */
package com.baidu.hao123.global.fragment;

final class ReloadTask implements Runnable
{
    final NewsdetailFragment fragment;
    
    ReloadTask(NewsdetailFragment nf)
    {
        fragment = nf;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() 
    {
        fragment.webView.reload();
    }
}

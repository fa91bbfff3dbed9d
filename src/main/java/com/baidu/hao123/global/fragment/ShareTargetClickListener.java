/*
 * Handles a tap on a share target. It builds a plain-text ACTION_SEND intent aimed at the tapped
 * app's activity and fills the subject and text from the current article. It then dismisses the
 * share panel and launches the intent, showing a toast if the launch throws.
 */
package com.baidu.hao123.global.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.util.Logger;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener
{
    final NewsdetailFragment fragment;

    ShareTargetClickListener(NewsdetailFragment newsdetailFragment)
    {
        fragment = newsdetailFragment;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView$OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ResolveInfo info = (ResolveInfo) fragment.shareApps.get(position);
        // Setting an explicit component skips the system chooser and sends the intent straight to
        // that package and activity.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        intent.setType("text/plain");

        String title = NewsDetailActivity.instance.getCurrentTitle();
        
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The footer string is loaded once and then cached on the fragment for later shares.
        if (null == fragment.shareFooter)
            fragment.shareFooter = NewsDetailActivity.instance.getResources().getString(R.string.share_from_hao123);
        // For a title Rain and origin u, the text is Rain, a newline, [u] plus a space, a newline,
        // and then the footer.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n[" + fragment.originUrl + "] \n" + fragment.shareFooter);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The panel is dismissed before the launch, so it is already closed even when the launch
        // fails.
        fragment.sharePanel.dismiss();
        
        // Any exception from the launch becomes a short toast and a logged message instead of a
        // crash.
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(NewsDetailActivity.instance, com.baidu.hao123.global.R.string.share_fail, Toast.LENGTH_SHORT).show();
            Logger.error("NewsdetailFragment", e.getMessage());
        }
    }
}

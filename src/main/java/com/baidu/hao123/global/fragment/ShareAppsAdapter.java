/*
 * Feeds the share panel's grid from the fragment's shareApps list, one cell per ResolveInfo,
 * showing each target app's icon and label. Cells are recycled: a new cell is inflated once with
 * its views cached in a ShareAppViewHolder tag, and a reused cell takes its views from that tag.
 */
package com.baidu.hao123.global.fragment;

import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;

public final class ShareAppsAdapter extends BaseAdapter
{
    final NewsdetailFragment fragment;

    public ShareAppsAdapter(NewsdetailFragment newsdetailFragment)
    {
        fragment = newsdetailFragment;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // Reads the list live, so shareApps must be non-null while the grid is shown; onClick
        // fills it before creating this adapter.
        return fragment.shareApps.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return fragment.shareApps.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        // Every item reports id 0, so positions rather than ids identify the share targets.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        ShareAppViewHolder holder;
        if (null == convertView) {
            // Uses the fragment's activity, so the fragment must be attached whenever cells are
            // built.
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.share_apps_item, null);
            holder = new ShareAppViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.label = (TextView) convertView.findViewById(R.id.app_name);
            convertView.setTag(holder);
        } else
            holder = (ShareAppViewHolder)convertView.getTag();
        // The icon and label are loaded through the package manager on every bind, including for
        // reused cells.
        ResolveInfo info=(ResolveInfo)fragment.shareApps.get(position);
        holder.icon.setImageDrawable(info.activityInfo.loadIcon(fragment.getActivity().getPackageManager()));
        holder.label.setText(info.activityInfo.loadLabel(fragment.getActivity().getPackageManager()));
        return convertView;
    }
}

/*
 * Adapter that backs the detail gallery with the activity's images list. Each row is a DetailView
 * that shows the item's source URL as its label, its load state as its index, and a bitmap from
 * the memory cache. While no bitmap is cached, a spinner animates over the item.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.waterfall.DetailView;

/**
 * 大图适配器类
 */
final class ImageDetailAdapter extends BaseAdapter {

	final ImageDetailActivity activity;
	
    /** 上下文环境 */
	private Context context = null;

	/** 布局视图容器 */
	private LayoutInflater inflater = null;

	// 构造函数
	public ImageDetailAdapter(ImageDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		// The count follows activity.images on each call, so after that list changes the gallery
		// must be told through notifyDataSetChanged.
		return activity.images.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.images.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// getView runs for each position the parent lays out, so currentIndex holds the last
		// position built, not necessarily the one on screen.
		activity.currentIndex = position;
		// A recycled view is reused as is; only a new one is inflated, without a parent.
		if (convertView == null) {
			Logger.warn("ImageDetailActivity", "getView, NULL, position="
					+ position);
			convertView = inflater.inflate(R.layout.waterfall_detail_item, null);
		} else {
			Logger.debug("ImageDetailActivity", "getView, NOT NULL, position="
					+ position);
		}
		DetailView detailView = (DetailView) convertView
				.findViewById(R.id.detail_view);
		detailView.setLabel(((PictureItem) activity.images.get(position)).getFromUrl()); // 设置标签
		detailView.setIndex(((PictureItem) activity.images.get(position)).getLoadState());
		// Load bitmap
		Bitmap resource = null;
		// Looks up the primary memory-cache bitmap for the image URL first, then the fallback
		// bitmap, and otherwise null. Each bitmap that is found is fetched twice, once for the
		// test and once for the value.
		resource = FinalBitmap.getMemoryCache().getBitmap(
				((PictureItem) activity.images.get(position)).getImageUrl()) != null ? FinalBitmap
				.getMemoryCache().getBitmap(((PictureItem) activity.images.get(position)).getImageUrl())
				: (FinalBitmap.getMemoryCache().getFallbackBitmap(
						((PictureItem) activity.images.get(position)).getImageUrl()) != null ? FinalBitmap
						.getMemoryCache().getFallbackBitmap(
								((PictureItem) activity.images.get(position)).getImageUrl())
						: null);
		ImageView loading = (ImageView) convertView
				.findViewById(R.id.detail_loading);
		// A null bitmap still goes to setImageBitmap below, which clears any image left from a
		// recycled view.
		if (resource == null) {
			// A missing bitmap re-checks the network only while it was available; the loading
			// spinner shows in both cases.
			if (!activity.networkUnavailable) {
				// The network check runs only while the activity hasn't already flagged the
				// network as unavailable.
				ImageDetailActivity.showNetworkDialogIfUnavailable(activity);
			}
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(activity.loadingAnimation);
		} else {
			// Clearing the animation stops a spinner that may still be running on a recycled view.
			loading.setVisibility(View.GONE);
			loading.clearAnimation();
		}
		// 设置图像显示
		detailView.setImageBitmap(resource);
		return convertView;
	}
}

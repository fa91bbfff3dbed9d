/*
 * Card that shows a scrolling strip of pictures for a category query. The constructor captures a
 * placeholder bitmap from the default layout after its first layout (ImageLayoutListener) and
 * resolves a localized category label. It then takes a PictureSet from the cached card data when
 * current, fetches a random offset when the cache is stale, or fetches offset 0 when nothing is
 * cached. All results reach ImageHandler, which picks the bitmaps to show; recycle releases them
 * and onClick opens the full list.
 */
package com.baidu.hao123.global.view.card;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.ImageListActivity;
import com.baidu.hao123.global.controller.PicturesController;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.view.ScrollImageview;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片卡控件 加载顺序，default bitmap -> scroll bitmaps
 */
public final class ImageCard extends BaseCard {

	/**
	 * Width divided by height, computed once when the class loads; a 720x1280 screen gives 0.5625.
	 * ImageHandler only accepts thumbnails whose ratio lies between this value and 1.
	 */
	static final float screenRatio = (float) ScreenUtil
			.getScreenWidth(Hao123App.appContext)
			/ (float) ScreenUtil
					.getScreenHeight(Hao123App.appContext);

	private String type = "";
	String query = "";
	PictureSet pictures = null;
	View defaultLayout = null;
	ScrollImageview scrollImage = null;
	/**
	 * Holds the stale cached set so that PictureRandomLoader can read its totalNumber.
	 */
	PictureSet pendingPictures = null;
	/**
	 * Set by ImageLayoutListener so the placeholder is captured on the first layout pass only.
	 */
	boolean layoutDone = false;

	/**
	 * The field initializer runs after the super constructor, so the handler exists before the
	 * body below posts to it or starts loader threads.
	 */
	protected Handler handler = new ImageHandler(this);

	public ImageCard(ViewGroup parent, LayoutInflater inflater,
			CardInfo cardInfo, Handler handler) {
		super(parent, inflater, R.layout.image_card, cardInfo);
		Logger.debug("ImageCardView", "ImageCardView constructor...");

		// Resets the disk-cleared flag and calls resume on the shared FinalBitmap before any
		// loading starts.
		FinalBitmap.getInstance(Hao123App.appContext).setDiskCleared(false);
		FinalBitmap.getInstance(Hao123App.appContext).resume();

		defaultLayout = view.findViewById(R.id.pictures_default_layout);
		defaultLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ImageLayoutListener(this));

		scrollImage = (ScrollImageview) view.findViewById(R.id.scroll_image);
		Logger.debug("ImageCardView", "hash: " + scrollImage);
		// This is the handler given by the factory, not this card's own ImageHandler.
		scrollImage.setHandler(handler);
		// Registers ImageLoadListener as the callback for bitmaps loaded into the scroll strip.
		ScrollImageview.registerTask(new ImageLoadListener(this));

		query = cardInfo.getSpecificKey();
		Logger.info("ImageCardView", "query: " + query + "  data: "
				+ cardData.getSpecificData());

		Language lang = LocaleUtil.getCurrentLanguage();

		// The language picks which category list the query is matched against. The matching index
		// selects the label at the same position in R.array.pictures_category, and a later match
		// overwrites an earlier one. With no match, type stays empty.
		try {
			if (lang == Language.JAPANESE
					|| lang == Language.ENGLISH_INDIA
					|| lang == Language.INDONESIAN
					|| lang == Language.THAI) {
				for (int i = 0; i < PictureSet.THAI_CATEGORIES.length; i++) {
					if (PictureSet.THAI_CATEGORIES[i].equals(query)) {
						type = view.getResources().getStringArray(
								R.array.pictures_category)[i];
					}
				}
			} else if (lang == Language.ENGLISH
					|| lang == Language.PORTUGUESE) {
				for (int i = 0; i < PictureSet.PORTUGUESE_CATEGORIES.length; i++) {
					if (PictureSet.PORTUGUESE_CATEGORIES[i].equals(query)) {
						type = view.getResources().getStringArray(
								R.array.pictures_category)[i];
					}
				}
			} else {
				for (int i = 0; i < PictureSet.ARABIC_CATEGORIES.length; i++) {
					if (PictureSet.ARABIC_CATEGORIES[i].equals(query)) {
						type = view.getResources().getStringArray(
								R.array.pictures_category)[i];
					}
				}
			}
		} catch (Exception e) {
			// An index beyond the label array, or any other failure, lands here and leaves type
			// empty.
			Logger.error("ImageCardView", e.toString());
			type = "";
		}

		PictureSet pictures = (PictureSet) SerializeUtil.deserialize(cardData
				.getSpecificData());
		if (pictures != null) {

			Logger.debug("ImageCardView", "pictures from cache");

			// The cache counts as current only if its date matches today formatted as yyyyMMdd; a
			// current set is replayed to the handler without a network call.
			if (pictures.matchesDate((new SimpleDateFormat("yyyyMMdd"))
					.format(new Date()))) {
				this.handler.sendMessage(this.handler.obtainMessage(
						0, pictures));
			} else {

				Logger.warn("ImageCardView", "out of date, re-get");
				PicturesController.enabled = true;

				// The memory-cleared flag limits the disk cache wipe to once, until recycle or
				// onClick sets it back to false.
				if (!FinalBitmap.getInstance(Hao123App.appContext)
						.isMemoryCleared()) {
					FinalBitmap.getInstance(Hao123App.appContext)
							.clearDiskCache();
					FinalBitmap.getInstance(Hao123App.appContext)
							.setMemoryCleared(true);
				}
				pendingPictures = pictures;
				// A stale set is not shown; it is replaced by a randomly offset page for the same
				// query.
				new Thread(new PictureRandomLoader(this))
						.start();
			}
		} else {
			Logger.debug("ImageCardView", "getPictures...");
			// With nothing cached, the first page is fetched at offset 0.
			new Thread(new PictureLoader(this)).start();
		}
	}

	/**
	 * release resources
	 */
	@Override
	public final void recycle() {
		// The base call drops the view reference, but the scroll view and default layout are still
		// held in fields, so they can be released below.
		super.recycle();
		Logger.error("ImageCardView", "destroy...");

		FinalBitmap.getInstance(Hao123App.appContext).setMemoryCleared(false);
		scrollImage.recycleBitmaps();
		defaultLayout.destroyDrawingCache();

		// Turns the pictures controller off; only the stale-cache path in the constructor turns it
		// back on.
		PicturesController.enabled = false;
		System.gc();

	}

	@Override
	public final void onClick(View v) {
		// Resetting the flag lets the next stale-cache construction wipe the disk cache again.
		FinalBitmap.getInstance(Hao123App.appContext).setMemoryCleared(false);

		Intent intent = new Intent(Hao123App.getMainActivity(),
				ImageListActivity.class);

		// pictures is set only once ImageHandler has handled message 0.
		if (pictures != null)
			intent.putExtra("pictures", pictures);

		intent.putExtra("card", cardData);
		intent.putExtra("query", query);
		intent.putExtra("type", type);
		Hao123App.getMainActivity().startActivity(intent);
		UserLogStats.record(117);
	}
}

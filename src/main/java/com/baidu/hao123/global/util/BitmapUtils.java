/*
 * Decodes bitmaps from resources, assets and byte arrays, keeping asset-path results in a static
 * map of soft references that the garbage collector may clear. loadBitmapByPath goes through
 * loadBitmapWithFallback, which uses that cache and can fall back to loadBitmapById and so to
 * decodeResourceSafe, which retries a failed decode once. Other helpers pick a dominant color,
 * scale bitmaps, size image targets, tile view backgrounds and recycle bitmaps on old platform
 * levels.
 */
package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class BitmapUtils {

	/* 用于缓存图片文件 */
	private static HashMap bitmapCache = new HashMap();

	/**
	 * 获取Bitmap的主要颜色
	 */
	public static int getDominantColor(Bitmap bitmap) {
		int retColor;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int maxColorCounts = 0;
			// Reads every pixel into one array; a zero-sized bitmap leaves it empty, so the
			// pixelColors[0] read below throws and the catch returns the fallback color.
			int[] pixelColors = new int[width * height];
			bitmap.getPixels(pixelColors, 0, width, 0, 0, width, height);
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();
			for (int i = 0; i < pixelColors.length; i++) {
				int color = pixelColors[i];
				int alpha = Color.alpha(color);
				// Counts only non-white pixels with alpha above 10, so a fully transparent or pure
				// white image leaves the map empty and the first pixel is used.
				if (color != Color.WHITE && alpha > 10) {
					if (map.containsKey(color)) {
						Integer count = map.get(color);
						map.put(color, count + 1);
					} else {
						map.put(color, 1);
					}
				}
			}
			/* 没有可统计的颜色时使用第一个像素 */
			retColor = pixelColors[0];
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				int value = entry.getValue();
				// Strict greater-than keeps the first color reached in HashMap iteration order
				// when counts tie.
				if (value > maxColorCounts) {
					maxColorCounts = value;
					retColor = entry.getKey();
				}
			}
			// Weighted brightness (3R + 6G + B) / 10 above 200 swaps in the fixed fallback color:
			// pure yellow gives (765 + 1530 + 0) / 10 = 229 and is replaced, while mid grey
			// 128,128,128 gives 128 and is kept.
			int red = Color.red(retColor);
			int green = Color.green(retColor);
			int blue = Color.blue(retColor);
			/* 颜色过亮时使用默认颜色 */
			if ((red * 3 + green * 6 + blue) / 10 > 200) {
				retColor = 0xFF3B5998;
			}
		} catch (Exception e) {
			e.printStackTrace();
			retColor = 0xFF3B5998;
		}
		return retColor;
	}

	/**
	 * Reads a private int field of ImageView by reflection; it returns 0 when the field is missing
	 * or inaccessible, when the value is not positive, and when it equals Integer.MAX_VALUE.
	 */
	private static int getImageViewIntField(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return value;
	}

	public static Bitmap loadBitmapById(Context context, int id) {
		return decodeResourceSafe(context.getResources(), id);
	}

	public static Bitmap loadBitmapByPath(Context context, String path) {
		return loadBitmapWithFallback(context, path, -1);
	}

	public static Bitmap loadBitmapWithFallback(Context context, String path, int fallbackId) {
		if (path == null)
			return null;

		// An entry whose soft reference was cleared, or that holds null, is ignored and the asset
		// is decoded again.
		if (bitmapCache.containsKey(path)) {
			Bitmap cached = ((SoftReference<Bitmap>) bitmapCache.get(path)).get();
			if (cached != null)
				return cached;
		}

		AssetManager assetMgr = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = assetMgr.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();

			bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} catch (IOException e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					/* Do nothing */
				}
			}
		}

		// -1, as passed by loadBitmapByPath, means no fallback; otherwise the resource is decoded
		// with the application context and cached under the asset path, so later calls for that
		// path return it without opening assets.
		if (fallbackId != -1) {
			Bitmap bitmap = loadBitmapById(Hao123App.appContext, fallbackId);
			if (bitmap != null) {
				bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}

		return null;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each axis gets its own factor, so the aspect ratio can change: 200x100 scaled to 100x100
		// gives 0.5 horizontally and 1.0 vertically.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	public static Bitmap decodeBytes(byte[] data) {
		// An empty array returns null; a null array throws NullPointerException here.
		if (data.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Drawable getDrawableById(Resources res, int resId) {
		return res.getDrawable(resId);
	}

	public static com.nostra13.universalimageloader.core.assist.ImageSize getTargetSize(Context context, ImageView imageView) {
		// Starts from the screen size, then prefers the layout size and after that the ImageView's
		// reflected maximum width or height.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int maxWidth = params.width;
		if (maxWidth <= 0) {
			maxWidth = getImageViewIntField(imageView, "mMaxWidth");
		}

		if (maxWidth > 0)
			width = maxWidth;

		int maxHeight = params.height;
		if (maxHeight <= 0) {
			maxHeight = getImageViewIntField(imageView, "mMaxHeight");
		}

		if (maxHeight <= 0)
			maxHeight = height;

		Configuration config = imageView.getContext().getResources().getConfiguration();
		int orientation = config.orientation;
		// Swaps the pair when it disagrees with the orientation: in portrait a 400x300 result
		// becomes 300x400, and in landscape a taller-than-wide pair is turned wide.
		if ((orientation == Configuration.ORIENTATION_PORTRAIT && width > maxHeight)
				|| (orientation == Configuration.ORIENTATION_LANDSCAPE && width < maxHeight)) {
			int t = width;
			width = maxHeight;
			maxHeight = t;
		}
		return new com.nostra13.universalimageloader.core.assist.ImageSize(width, maxHeight);
	}

	public static void setRepeatBackground(View layout) {
		try {
			Drawable background = layout.getBackground();
			if (background != null && background instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
				// mutate gives this view its own drawable state, so the tile mode does not change
				// other views that share the same background.
				bitmapDrawable.mutate();
				bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		} catch (Exception e) {
			/* Do nothing */
		}
	}

	private static Bitmap decodeResourceSafe(Resources res, int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError error) {
			System.gc();
		}
		// The second decode runs whenever the first gave null, whether from an out-of-memory error
		// or a plain decode failure; null after that goes back to the caller.
		if (bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(res, id);
			} catch (OutOfMemoryError error) {
				System.gc();
			}
			if (bitmap == null)
				return null;
		}
		return bitmap;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Recycles only on API level 10 and below; on later levels the call does nothing and
			// the bitmap is left to the garbage collector.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				bitmap.recycle();
			}
		}
	}
}

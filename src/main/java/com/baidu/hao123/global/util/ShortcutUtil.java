package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SplashActivity;

/**
 * 桌面快捷方式
 */
public final class ShortcutUtil {

	/**
	 * Asks the launcher for a home screen shortcut that opens the URI in this application.
	 */
	public static void installShortcut(Bitmap icon, CharSequence title, Uri uri) {
		Intent target = new Intent(Intent.ACTION_VIEW, uri);
		target.setClass(Hao123App.appContext, SplashActivity.class);
		// From API 26 the launcher ignores the broadcast; the shortcut is pinned through ShortcutManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((ShortcutManager) Hao123App.appContext.getSystemService(Context.SHORTCUT_SERVICE)).requestPinShortcut(
					new ShortcutInfo.Builder(Hao123App.appContext, title + " " + uri).setShortLabel(title)
							.setIcon(Icon.createWithBitmap(icon)).setIntent(target).build(), null);
			return;
		}
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title.toString());
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		install.putExtra("duplicate", false);
		Hao123App.appContext.sendBroadcast(install);
	}

	/**
	 * Draws a site icon centred on the default shortcut icon, at half its width and height.
	 */
	public static Bitmap composeShortcutIcon(Bitmap icon) {
		Bitmap background = BitmapUtils.loadBitmapById(Hao123App.appContext,
				R.drawable.icon_shortcut_default);
		int size = (int) ScreenUtil.dpToPx(48);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, null, new Rect(0, 0, size, size), null);
		int inner = size / 2;
		int left = (size - inner) / 2;
		canvas.drawBitmap(icon, null, new Rect(left, left, left + inner, left + inner), null);
		return result;
	}
}

/*
 * Loads the category list for the current language, preferring a copy cached in app file storage
 * and falling back to the bundled asset. getCategories reads the cached file named category_ plus
 * the language code. If that file is missing or its content does not parse, the asset is read,
 * saved back to that file and parsed. writeCategoryFile overwrites the cache.
 */
package com.baidu.hao123.global.controller;

import android.content.Context;
import android.os.Handler;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.category.CategoryGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Category data interface.
 */
public final class CategoryController extends BaseController {

	private static final String TAG = "CategoryController";

	public CategoryController(Context context, Handler handler) {
		super(context, handler);
	}

	public static String getCategoryFileName(Language language) {
		return "category_" + LocaleUtil.toLanguageCode(language);
	}

	/**
	 * The asset path always uses the current language, while fileName only decides where the copy
	 * is saved. Because finally returns content, any exception before decoding completes yields
	 * the empty string.
	 */
	private static String loadCategoryAsset(String fileName) {
		String content = "";
		try {
			String languageCode = LocaleUtil
					.toLanguageCode(LocaleUtil.getCurrentLanguage());
			String assetsPath = "data/" + languageCode + "/category";
			InputStream inputStream = Hao123App.getInstance().getAssets()
					.open(assetsPath);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			content = EncodingUtils.getString(buffer, "UTF-8");
			writeCategoryFile(fileName, content);
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		} finally {
			// 出错时返回已读取的内容
			return content;
		}
	}

	public static List getCategories() {
		String content = "";
		Language language = LocaleUtil.getCurrentLanguage();
		String fileName = getCategoryFileName(language);
		File file = new File(Hao123App.getInstance().getFilesDir() + "/"
				+ fileName);
		if (!file.exists()) {
			content = loadCategoryAsset(fileName);
		} else {
			try {
				InputStream inputStream = Hao123App.getInstance()
						.openFileInput(fileName);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				content = EncodingUtils.getString(buffer, "UTF-8");
			} catch (IOException e) {
				// 读取失败时按空内容解析，随后回退到资源文件
			}
		}
		List categories = CategoryGroup.parseGroups(content, language);
		// When parseGroups returns null, a fresh asset load runs, which also overwrites the cached
		// file.
		if (categories == null) {
			categories = CategoryGroup.parseGroups(loadCategoryAsset(fileName),
					language);
		}
		return categories;
	}

	public static void writeCategoryFile(String fileName, String content) {
		try {
			FileOutputStream output = Hao123App.getInstance().openFileOutput(
					fileName, Context.MODE_PRIVATE);
			output.write(content.getBytes());
			output.close();
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}
}

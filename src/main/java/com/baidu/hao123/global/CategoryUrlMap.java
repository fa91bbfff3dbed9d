/*
 * Built-in category data URLs, seeded into AppConstants and used until parseConfig installs a
 * checked replacement.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class CategoryUrlMap extends HashMap<String, String> {
	
	CategoryUrlMap() {
		// getCategoryUrl reads these entries with a language's code and falls back to the default
		// key.
		put("", "http://api1.portal.example/cms/native/en/app_category_data.json");
		put("", "http://api2.portal.example/cms/native/in/app_category_data.json");
		put("", "http://api1.portal.example/cms/native/br/app_category_data.json");
		put("", "http://api2.portal.example/cms/native/id/app_category_data.json");
		put("", "http://api2.portal.example/cms/native/th/app_category_data.json");
		put("", "http://api2.portal.example/cms/native/jp/app_category_data.json");
		put("", "http://api1.portal.example/cms/native/ar/app_category_data.json");
	}

}

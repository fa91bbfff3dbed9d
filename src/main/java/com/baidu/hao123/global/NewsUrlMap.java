/*
 * Built-in news URL map read by getNewsUrl until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class NewsUrlMap extends HashMap<String, String> {
	
	NewsUrlMap() {
		put("", "");
		put("", "");
		put("", "");
		put("", "");
		put("", "");
		put("", "");
	}

}

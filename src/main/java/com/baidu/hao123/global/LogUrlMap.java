/*
 * Built-in log URL map, used until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class LogUrlMap extends HashMap<String, String> {
	
	LogUrlMap() {
		put("", "");
		put("", "");
		put("", "");
		put("", "");
		put("", "");
		put("", "");
	}

}

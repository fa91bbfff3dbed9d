/*
 * Built-in update URL map, used by getUpdateUrl until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class UpdateUrlMap extends HashMap<String, String> {
	
	UpdateUrlMap() {
		put("", "");
		put("", "");
		put("", "");
		put("", "");
		put("", "");
		put("", "");
	}

}

/*
 * Built-in quick-dial endpoint for getQuickdialUrl until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class QuickdialUrlMap extends HashMap<String, String> {

	QuickdialUrlMap() {
		put("", "http://203.0.113.10/portal/stylepad/");
	}

}

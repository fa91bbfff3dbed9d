/*
 * Built-in config endpoint, returned by getConfUrl until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class ConfUrlMap extends HashMap<String, String> {

	ConfUrlMap() {
		put("", "http://203.0.113.10/portal/api_update");
	}

}

/*
 * Built-in search prefixes per engine key; getSearchUrl puts the keyword directly after the chosen
 * prefix.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class SearchUrlMap extends HashMap<String, String> {
	
	SearchUrlMap() {
		put("google", "http://www.google.com/search?q=");
		put("", "http://search.yahoo.com/search?p=");
		put("bing", "http://www.bing.com/search?q=");
	}

}

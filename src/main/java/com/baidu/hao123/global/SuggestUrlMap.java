/*
 * Suggestion query prefixes per engine key. parseConfig never replaces them, so getSuggestUrl
 * always reads these built-in values.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class SuggestUrlMap extends HashMap<String, String> {
	
	SuggestUrlMap() {
		put("google", "http://google.com/complete/search?output=toolbar&q=");
		put("", "http://sugg.search.yahoo.com/sg/?output=json&nresults=5&command=");
		put("bing", "http://api.bing.com/osjson.aspx?query=");
	}

}

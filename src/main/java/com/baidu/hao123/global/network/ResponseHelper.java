/*
 * Wraps SearchSuggestion.parse so that a parse failure yields an empty list instead of an
 * exception.
 */
package com.baidu.hao123.global.network;

import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public final class ResponseHelper {
	
	
	/**
	 * @param keyword
	 * @param response
	 *            response from API
	 * @param engine
	 */
	public static List parseItems(String keyword, String response, SearchEngine engine) {
		// The empty list is kept only when parse throws; otherwise parse's own result is returned.
		List<SearchSuggestion> items = new ArrayList<SearchSuggestion>();
		try {
			items = SearchSuggestion.parse(keyword, response, engine);
		} catch (Exception e) {

		}
		return items;
	}
}

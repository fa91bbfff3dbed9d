/*
 * Turns a search engine's autocomplete response into at most five SearchSuggestion objects, each
 * pairing a suggestion text with the keyword passed in. parse dispatches on the engine: Google
 * responses are read as XML, while Yahoo and Bing responses are JSON of different shapes. The
 * Google and Yahoo parsers swallow errors and return whatever they collected before the failure.
 * The Bing branch lets JSONException reach the caller. A null or other engine yields an empty
 * list.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * suggestion item for auto complete text
 */
public final class SearchSuggestion {

    public String suggestion;
    public String keyword;

    private static List parseYahoo(String keyword, String response) {
        List list = new ArrayList();
        try {
            JSONObject json = new JSONObject(response);
            // The expected shape is {"gossip":{"results":[{"key":...},...]}}; a missing gossip or
            // results gives an empty list.
            JSONObject gossip = json.optJSONObject("gossip");
            if (gossip != null) {
                JSONArray results = gossip.optJSONArray("results");
                if (results != null) {
                    int size = results.length();
                    int i = 0;
                    // At most five entries are read. An entry without "key", or one that is not an
                    // object, throws and stops the loop, and the list keeps the earlier entries.
                    for (; i < size && i < 5; i++) {
                        SearchSuggestion search_suggestion = new SearchSuggestion();
                        JSONObject object = results.optJSONObject(i);
                        search_suggestion.suggestion = object.getString("key");
                        search_suggestion.keyword = keyword;
                        list.add(search_suggestion);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static List parse(String keyword, String response, SearchEngine engine)
            throws JSONException {

        List suggestions;
        if (engine == SearchEngine.GOOGLE) {
            suggestions = parseGoogle(keyword, response);
        } else if (engine == SearchEngine.YAHOO) {
            suggestions = parseYahoo(keyword, response);
        } else if (engine == SearchEngine.BING) {
            suggestions = new ArrayList();
            // The response must be an array whose second element is the array of suggestion
            // strings. Malformed JSON, or a missing second element, throws JSONException out of
            // parse.
            JSONArray json = new JSONArray(response);
            JSONArray array = (JSONArray) json.get(1);
            int size = array.length();
            int i = 0;
            for (; i < size && i < 5; i++) {
                SearchSuggestion search_suggestion = new SearchSuggestion();
                // opt(i).toString() turns any element, including a number, into text.
                search_suggestion.suggestion = array.opt(i).toString();
                search_suggestion.keyword = keyword;
                suggestions.add(search_suggestion);
            }

        } else {
            suggestions = new ArrayList();
        }
        return suggestions;
    }

    private static List parseGoogle(String keyword, String response) {
        List list = new ArrayList();
        try {
            Document dom = XmlUtil.parseXml(response, "");
            // Each CompleteSuggestion's first child must be an element that carries the text in
            // its data attribute. If it is not an element, the cast fails and the list keeps only
            // the earlier entries.
            NodeList completeSuggestions = dom
                    .getElementsByTagName("CompleteSuggestion");
            int size = completeSuggestions.getLength();
            int i = 0;
            for (; i < size && i < 5; i++) {
                SearchSuggestion suggestion = new SearchSuggestion();
                Element node = (Element) completeSuggestions.item(i)
                        .getFirstChild();
                String data = node.getAttribute("data");
                suggestion.suggestion = data;
                suggestion.keyword = keyword;
                list.add(suggestion);
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}

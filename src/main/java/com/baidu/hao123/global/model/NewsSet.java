/*
 * Builds a NewsSet from a JSON array of news objects. Eight string fields of each object are
 * copied into the generic text slots A to H of a RecordData. fromJson drops an item whose image
 * matches the last kept item, using isSameImage, and then replaces items with the collected list.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.model2.RecordData;
import com.baidu.hao123.global.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>News summary Model</b>
 */
//@formatter:off
public final class NewsSet implements Serializable {

    /**
     * All news items.
     */
    public List items = new ArrayList();

    /**
     * Parses a JSON array of news items, skipping an item whose image equals the previous one's.
     *
     * @return the parsed set, or null on null input or a JSON error
     */
    public static NewsSet fromJson(String json) {
        NewsSet newsSet = new NewsSet();

        try {
            if (json == null) {
                return null;
            }
            Logger.debug("NewsSetModel", "json:" + json);

            RecordData recordData;
            // 50 is only an initial capacity; longer arrays still fit.
            List newsItems = new ArrayList(50);
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // All eight keys must be present in every object, because getString throws on a
                // missing key and the whole set then becomes null.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                recordData = new RecordData();
                // The slots map as follows: _id to A, title to B, summary to C, image to D,
                // transcoded to E, updated to F, link to G and feed to H. isSameImage relies on
                // the image being in D.
                recordData.setTextA(jsonObject.getString("_id"));
                recordData.setTextB(jsonObject.getString("title"));
                recordData.setTextC(jsonObject.getString("summary"));
                recordData.setTextD(jsonObject.getString("image"));
                recordData.setTextE(jsonObject.getString("transcoded"));
                recordData.setTextF(jsonObject.getString("updated"));
                recordData.setTextG(jsonObject.getString("link"));
                recordData.setTextH(jsonObject.getString("feed"));
                // The comparison is against the last item kept, not the last one read. For
                // example, images a, a, b, a leave a, b, a.
                if (newsItems.size() > 0) {
                    if (!isSameImage(recordData,
                            (RecordData) newsItems.get(newsItems.size() - 1))) {
                        newsItems.add(recordData);
                    }
                } else {
                    newsItems.add(recordData);
                }
            }
            newsSet.items.clear();
            newsSet.items.addAll(newsItems);

        } catch (JSONException e) {
            Logger.error("NewsSetModel", e.getMessage());
            newsSet = null;
        }
        return newsSet;
    }

    /**
     * @return whether both items have the same image
     */
    public static boolean isSameImage(RecordData recordData1,
                                      RecordData recordData2) {
        // Compares the TextD values with case-sensitive String equality.
        if (recordData1.getTextD().equals(recordData2.getTextD())) {
            return true;
        }
        return false;
    }
}

/*
 * Parses a picture-list response, optionally wrapped in a JSONP callback, into a PictureSet of
 * PictureItem entries with two tags and a total count. fromJson stamps the set with today's date
 * in yyyyMMdd form. matchesDate lets a caller compare that stamp with another date string. Any
 * parsing failure gives null instead of a partial set.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.util.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * picture list model parsed from json
 */
public final class PictureSet implements Serializable {

    public static final String[] THAI_CATEGORIES = {"สาวสวย", "เกมส์และแอนิเมชั่น", "เมนูอาหาร", "แต่งหน้า", "สัตว์เลี้ยง"};

    public static final String[] ARABIC_CATEGORIES = {"صور بنات", "صور أهل الفن", "صور مضحكة", "صور حلوة/مأكولات", "صور حلوة/صور حيوانات", "صور رياضة"};

    public static final String[] PORTUGUESE_CATEGORIES = {"Mulheres bonitas", "Futebol", "Animais"};

    public List pictures = new ArrayList();
    public String primaryTag = "";
    public String secondaryTag = "";
    public int totalNumber = 0;
    public String date = "";
    /**
     * offset and limit are not set by fromJson and stay 0 there.
     */
    public int offset = 0;
    public int limit = 0;

    public static PictureSet fromJson(String json) {
        PictureSet pictureSet = new PictureSet();

        try {
            if (json == null) {
                return null;
            }
            // strip a JSONP wrapper
            if (json.indexOf('(') != -1 && json.indexOf(')') != -1) {
                int begin = json.indexOf('(') + 1;
                int end = json.lastIndexOf(')');
                json = json.substring(begin, end);
            }
            Logger.debug("PicturesModel", "json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            // tag1, tag2 and total_number are required; if any of them is missing, the method
            // returns null.
            pictureSet.primaryTag = jsonObject.getString("tag1");
            pictureSet.secondaryTag = jsonObject.getString("tag2");
            pictureSet.totalNumber = jsonObject.getInt("total_number");

            JSONObject pictureJSONObject;
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            pictureSet.pictures.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                pictureJSONObject = jsonArray.getJSONObject(i);
                PictureItem pictureItem = new PictureItem();
                // Each picture field is optional. A missing or JSON-null value becomes "" for the
                // URLs and "-1" for the sizes, matching PictureItem's own defaults. The sizes stay
                // strings.
                pictureItem.setThumbnailUrl(pictureJSONObject.isNull("thumbnail_url") ? ""
                        : pictureJSONObject.getString("thumbnail_url"));
                pictureItem.setImageUrl(pictureJSONObject.isNull("image_url") ? "" : pictureJSONObject
                        .getString("image_url"));
                pictureItem.setFromUrl(pictureJSONObject.isNull("from_url") ? "" : pictureJSONObject.getString("from_url"));
                pictureItem.setThumbnailWidth(pictureJSONObject.isNull("thumbnail_width") ? "-1"
                        : pictureJSONObject.getString("thumbnail_width"));
                pictureItem.setThumbnailHeight(pictureJSONObject.isNull("thumbnail_height") ? "-1"
                        : pictureJSONObject.getString("thumbnail_height"));
                pictureSet.pictures.add(pictureItem);
            }
            // The date comes from the device clock in the default time zone, not from the
            // response.
            final SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            pictureSet.date = fmt.format(new Date());

        } catch (Exception e) {
            // Catching Exception also covers errors from substring and getJSONObject, and all of
            // them end in null.
            e.printStackTrace();
            pictureSet = null;
        }

        return pictureSet;
    }

    public final boolean matchesDate(String date) {
        // A null on either side counts as a match, so only two differing non-null strings return
        // false. The comparison is exact, so the argument must use the same yyyyMMdd form.
        if (date == null || this.date == null) {
            return true;
        }
        return this.date.equals(date);
    }

}

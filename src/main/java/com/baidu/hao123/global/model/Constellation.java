/*
 * Parses a horoscope response into a Constellation that holds string resource IDs for a sign's
 * name and date range, plus fortune texts for today, tomorrow and the month. parse reads
 * data[0].info[0].name to pick the resource pair. It then scans data[0].row, routing each row by
 * its "t" and "key1" fields into the matching text field. Fields that no row fills keep their
 * defaults. Any missing key or wrong JSON type makes the whole parse return null rather than a
 * partly filled object.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * constellation model
 */
public final class Constellation implements Serializable {

    public int nameResId = R.string.constellation_aries;
    public int dateResId = R.string.constellation_aries_date;
    /**
     * Text fields default to empty strings, so a period or label absent from the rows leaves ""
     * rather than null.
     */
    public String todayOverall = "";
    public String todayWork = "";
    public String todayLove = "";
    public String todayWealth = "";
    public String todayWorkSummary = "";
    public String todayOverallSummary = "";
    public String tomorrowOverall = "";
    public String tomorrowLove = "";
    public String tomorrowWealth = "";
    public String monthOverall = "";
    public String monthWork = "";
    public String monthOverallSummary = "";
    public String constellationName = "";

    public static Constellation parse(String response) {
        Constellation constellation = new Constellation();
        try {
            // This check returns before any parsing; the instance created above is then simply
            // discarded.
            if (response == null) return null;
            Logger.debug("ConstellationModel", "parsing json: " + response);
            JSONObject json = new JSONObject(response);
            // data is fetched as a string and parsed a second time as an array, and only its first
            // element is used.
            String data = json.getString("data");
            JSONArray arrayData = new JSONArray(data);
            JSONObject object = arrayData.getJSONObject(0);
            JSONArray info = object.getJSONArray("info");
            // Only the first info entry is read, and only for its name.
            JSONObject innerObject = info.getJSONObject(0);
            String name = innerObject.getString("name");
            constellation.constellationName = name;
            Logger.debug("ConstellationModel", "name: " + name);
            // The name is matched exactly against twelve fixed labels, each of which selects one
            // name and date resource pair.
            if (name.equals("白羊座")) {
                constellation.nameResId = R.string.constellation_aries;
                constellation.dateResId = R.string.constellation_aries_date;
            } else if (name.equals("金牛座")) {
                constellation.nameResId = R.string.constellation_taurus;
                constellation.dateResId = R.string.constellation_taurus_date;
            } else if (name.equals("双子座")) {
                constellation.nameResId = R.string.constellation_gemini;
                constellation.dateResId = R.string.constellation_gemini_date;
            } else if (name.equals("巨蟹座")) {
                constellation.nameResId = R.string.constellation_cancer;
                constellation.dateResId = R.string.constellation_cancer_date;
            } else if (name.equals("狮子座")) {
                constellation.nameResId = R.string.constellation_leo;
                constellation.dateResId = R.string.constellation_leo_date;
            } else if (name.equals("处女座")) {
                constellation.nameResId = R.string.constellation_virgo;
                constellation.dateResId = R.string.constellation_virgo_date;
            } else if (name.equals("天秤座")) {
                constellation.nameResId = R.string.constellation_libra;
                constellation.dateResId = R.string.constellation_libra_date;
            } else if (name.equals("天蝎座")) {
                constellation.nameResId = R.string.constellation_scorpio;
                constellation.dateResId = R.string.constellation_scorpio_date;
            } else if (name.equals("射手座")) {
                constellation.nameResId = R.string.constellation_sagittarius;
                constellation.dateResId = R.string.constellation_sagittarius_date;
            } else if (name.equals("魔羯座")) {
                constellation.nameResId = R.string.constellation_capricorn;
                constellation.dateResId = R.string.constellation_capricorn_date;
            } else if (name.equals("水瓶座")) {
                constellation.nameResId = R.string.constellation_aquarius;
                constellation.dateResId = R.string.constellation_aquarius_date;
            } else if (name.equals("双鱼座")) {
                constellation.nameResId = R.string.constellation_pisces;
                constellation.dateResId = R.string.constellation_pisces_date;
            } else {
                // An unmatched name is logged and falls back to the same pair as the first branch,
                // while constellationName still keeps the raw text.
                Logger.error("ConstellationModel", "Unknown");
                constellation.nameResId = R.string.constellation_aries;
                constellation.dateResId = R.string.constellation_aries_date;
            }
            // row comes from the same data[0] object as info.
            JSONArray items = object.getJSONArray("row");
            Logger.warn("ConstellationModel", "row length=" + items.length());
            // Rows are handled in order, so a later row with the same t and key1 overwrites the
            // text from an earlier one. For example, a row with t "2", the love label and value1
            // "x" sets tomorrowLove to "x".
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // A t of "1" fills today fields, "2" fills tomorrow fields and "3" fills month
                // fields. Any other t, and any key1 not listed in its branch, leaves the row
                // unused. A row without "t" or "key1" throws and ends the parse with null.
                if (item.getString("t").equals("1")) {
                    if (item.getString("key1").equals("综合运势")) {
                        // For this label both value1 and value2 must exist, because getString
                        // throws on a missing key and parse then returns null.
                        constellation.todayOverall = item.getString("value1");
                        constellation.todayOverallSummary = item.getString("value2");
                    } else if (item.getString("key1").equals("工作运势")) {
                        constellation.todayWork = item.getString("value1");
                        constellation.todayWorkSummary = item.getString("value2");
                    } else if (item.getString("key1").equals("爱情运势")) {
                        constellation.todayLove = item.getString("value1");
                    } else if (item.getString("key1").equals("财运运势")) {
                        constellation.todayWealth = item.getString("value1");
                    }
                } else if (item.getString("t").equals("2")) {
                    if (item.getString("key1").equals("综合运势")) {
                        constellation.tomorrowOverall = item.getString("value1");
                    } else if (item.getString("key1").equals("爱情运势")) {
                        constellation.tomorrowLove = item.getString("value1");
                    } else if (item.getString("key1").equals("财运运势")) {
                        constellation.tomorrowWealth = item.getString("value1");
                    }
                } else if (item.getString("t").equals("3")) {
                    if (item.getString("key1").equals("综合运势")) {
                        constellation.monthOverall = item.getString("value1");
                        constellation.monthOverallSummary = item.getString("value2");
                    } else if (item.getString("key1").equals("工作运势")) {
                        constellation.monthWork = item.getString("value1");
                    }
                }
            }
        } catch (JSONException exception) {
            // The caller receives null; no partly parsed data is returned.
            exception.printStackTrace();
            return null;
        }

        return constellation;
    }
}

/*
 * Converts quick-dial card data between a bundled JSON asset, SQLite rows and CardInfo objects,
 * and derives grid sizes from the screen. loadDefaultCards reads the asset text and passes it to
 * parseCardsFromJson. saveDefaultCards hands that list to QuickDialWriter, which replaces the
 * table rows using toContentValues, and readCardsFromCursor rebuilds cards from those same
 * columns. rearrangeSpans and resetPositions reorder a card list in place and renumber it. The
 * size helpers all start from the screen dimensions of the app instance.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.controller.CardColumn;
import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.database.SqliteTransaction;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardUtil {
    private static String TAG = "CardUtil";

    /**
     * Screen width minus both side margins and one vertical card gap, halved with integer
     * division; e.g. width 720, margins 20 and 20, gap 10 gives (720-40-10)/2 = 335.
     */
    public static int getEdgeMargin() {
        return (ScreenUtil.getScreenWidth(Hao123App.getInstance())
                        - CardLayoutConstants.marginLeft - CardLayoutConstants.marginRight
                        - CardLayoutConstants.cardVSpace) / 2;
    }

    /**
     * Keys are the CardColumn names that readCardsFromCursor reads back, so a stored card
     * round-trips its fields; _id is not put here and is left to the table.
     */
    public static ContentValues toContentValues(CardInfo card) {
        ContentValues cv = new ContentValues();
        cv.put(CardColumn.imgKey.name(), card.getImageKey());
        cv.put(CardColumn.type.name(), card.getType());
        cv.put(CardColumn.position.name(), card.getPosition());
        cv.put(CardColumn.span.name(), card.getSpan());
        cv.put(CardColumn.style.name(), card.getStyle());
        cv.put(CardColumn.specifyKey.name(), card.getSpecificKey());
        cv.put(CardColumn.specifyData.name(), card.getSpecificData());

        cv.put(CardColumn.lang.name(), card.getLang());
        cv.put(CardColumn.title.name(), card.getTitle());
        cv.put(CardColumn.url.name(), card.getUrl());
        cv.put(CardColumn.logoState.name(), card.getLogoState());
        cv.put(CardColumn.domain.name(), card.getDomain());

        return cv;
    }

    /**
     * The gradient runs top-right to bottom-left from the parsed color to the same hue forced to
     * full saturation and half brightness, so a pale color ends in a deep, darker shade of itself.
     */
    public static GradientDrawable createGradientBackground(String strColor, int defaultColor) {
        int from = parseColorOrDefault(strColor, defaultColor);
        float[] hsv = new float[3];
        Color.colorToHSV(from, hsv);
        hsv[1] = 1.0f;
        hsv[2] = 0.5f;
        int to = Color.HSVToColor(hsv);

        return new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] {
            from, to
        });
    }

    /**
     * The do-while reads the current row before moving, so the cursor must already sit on a valid
     * row; an empty cursor or one before its first row fails on the first read. The cursor is
     * closed here, so callers must not use it afterwards.
     */
    public static List readCardsFromCursor(Cursor c) {
        List result = new ArrayList();
        int indexId = c.getColumnIndex(CardColumn._id.name());
        int indexImageKey = c.getColumnIndex(CardColumn.imgKey.name());
        int indexType = c.getColumnIndex(CardColumn.type.name());
        int indexPosition = c.getColumnIndex(CardColumn.position.name());
        int indexSpan = c.getColumnIndex(CardColumn.span.name());
        int indexStyle = c.getColumnIndex(CardColumn.style.name());
        int indexSpecifyKey = c.getColumnIndex(CardColumn.specifyKey.name());
        int indexSpecifyData = c.getColumnIndex(CardColumn.specifyData.name());
        int indexLang = c.getColumnIndex(CardColumn.lang.name());
        int indexTitle = c.getColumnIndex(CardColumn.title.name());
        int indexUrl = c.getColumnIndex(CardColumn.url.name());
        int indexLogoState = c.getColumnIndex(CardColumn.logoState.name());
        int indexDomain = c.getColumnIndex(CardColumn.domain.name());

        do {
            result.add(new CardInfo(c.getLong(indexId), c.getString(indexImageKey), c
                            .getInt(indexType), c.getInt(indexPosition), c.getInt(indexSpan), c
                            .getInt(indexStyle), c.getString(indexSpecifyKey), c
                            .getString(indexSpecifyData), c.getString(indexLang), c
                            .getString(indexTitle), c.getString(indexUrl), c.getInt(indexLogoState),
                            c.getString(indexDomain)));
        } while (c.moveToNext());
        DatabaseManager.closeCursor(c);
        return result;
    }

    /**
     * Expects an object with a "quickdial" array whose entries carry every listed key, since
     * getString and getInt throw when one is missing. The domain is derived from the url rather
     * than read. Because the list exists before parsing, a JSONException returns the cards parsed
     * up to the bad entry rather than null.
     */
    private static List parseCardsFromJson(String jsonStr) {
        List result = null;
        try {
            result = new ArrayList();

            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("quickdial");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cardObj = jsonArray.getJSONObject(i);
                String imageKey = cardObj.getString(CardColumn.imgKey.name());
                int type = cardObj.getInt(CardColumn.type.name());
                int position = cardObj.getInt(CardColumn.position.name());
                int span = cardObj.getInt(CardColumn.span.name());
                int style = cardObj.getInt(CardColumn.style.name());
                String specifyKey = cardObj.getString(CardColumn.specifyKey.name());
                String specifyData = cardObj.getString(CardColumn.specifyData.name());
                String lang = cardObj.getString(CardColumn.lang.name());
                String title = cardObj.getString(CardColumn.title.name());
                String url = cardObj.getString(CardColumn.url.name());
                String domain = StringUtils.getDomain(url);

                result.add(new CardInfo(imageKey, type, position, span, style, specifyKey,
                                specifyData, lang, title, url, domain));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "parseCardsFromJson..." + e.getMessage());
        }
        return result;
    }

    /**
     * Returns a new list, empty for null input, keeping cards whose language string equals lang
     * exactly, so case differences do not match.
     */
    public static List filterByLang(List cards, String lang) {
        List result = new ArrayList();
        if (cards == null || lang == null) {
            return result;
        }

        Iterator ite = cards.iterator();
        while (ite.hasNext()) {
            CardInfo card = (CardInfo)ite.next();
            if (card.getLang().equals(lang)) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * When the asset is missing, unreadable or empty nothing is written and existing rows stay;
     * otherwise the table is cleared and refilled in one transaction.
     */
    public static void saveDefaultCards(SQLiteDatabase db) {
        List defaultCards = loadDefaultCards();
        if (defaultCards != null && defaultCards.size() != 0) {
            SqliteTransaction transaction = new QuickDialWriter(defaultCards);
            transaction.runInTransaction(db);
        }
    }

    /**
     * Walks the list with header true while single cards are paired, and moves a later span-1 card
     * in front of a span-2 card that would follow an unpaired single. Example: spans [1,2,1]
     * become [1,1,2] and return false. It returns true only when no later single exists, e.g.
     * [1,2,2]; moving cards alone does not set it.
     */
    public static boolean rearrangeSpans(List cards) {
        boolean hasChange = false;
        if (cards == null || cards.size() == 0) {
            return hasChange;
        }

        boolean header = true;
        int n = cards.size();
        for (int i = 0; i < n; i++) {
            CardInfo curCard = (CardInfo)cards.get(i);
            int curSpan = curCard.getSpan();
            if (header) {
                // Any span other than 2 leaves a single waiting for a partner.
                header = (curSpan == 2);
            } else {
                switch (curSpan) {
                    case 1: {
                        header = true;
                        break;
                    }
                    case 2: {
                        // A wide card in last place is left alone, since nothing follows it to
                        // pair with.
                        if (i < n - 1) {
                            int oneSpanIndex = -1;
                            for (int j = i + 1; j < n; j++) {
                                CardInfo nextCard = (CardInfo)cards.get(j);
                                if (nextCard.getSpan() == 1) {
                                    oneSpanIndex = j;
                                    break;
                                }
                            }

                            if (oneSpanIndex == -1) {
                                hasChange = true;
                            } else {
                                // oneSpanIndex is greater than i, so removing it does not shift
                                // index i; the wide card moves to i+1 and is then seen with header
                                // true, keeping its own state.
                                cards.add(i, cards.remove(oneSpanIndex));
                            }
                            header = true;
                        }

                        break;
                    }
                }
            }
        }
        return hasChange;
    }

    /**
     * Screen width minus the left and right margins.
     */
    public static int getAvailableWidth() {
        return ScreenUtil.getScreenWidth(Hao123App.getInstance()) - CardLayoutConstants.marginLeft
                        - CardLayoutConstants.marginRight;
    }

    /**
     * A leading '#' goes through Color.parseColor; anything else is read as a decimal integer.
     * Either failure is logged and the default is returned.
     */
    private static int parseColorOrDefault(String strColor, int defaultColor) {
        if (StringUtils.isEmpty(strColor)) {
            return defaultColor;
        }

        if (strColor.charAt(0) == '#') {
            try {
                defaultColor = Color.parseColor(strColor);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "getGradientDrawable...parseColor IllegalArgumentException .."
                                + e.getMessage());
            }
        } else {
            try {
                defaultColor = Integer.valueOf(strColor);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "getGradientDrawable...parseColor NumberFormatException .."
                                + e.getMessage());
            }
        }
        return defaultColor;
    }

    /**
     * Sets each card's position to its list index, 0 to size-1, so stored positions follow the
     * current order.
     */
    public static void resetPositions(List cards) {
        if (cards == null || cards.size() == 0) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            CardInfo card = (CardInfo)cards.get(i);
            card.setPosition(i);
        }
    }

    /**
     * Derived from height: content height minus top and bottom margins and four gaps, split into
     * five cells; e.g. 1230 minus margins 20 and 10 and gaps of 10 gives 1160, and 1160/5 = 232.
     */
    public static int getGridCellWidth() {
        int availHeight = getContentHeight() - CardLayoutConstants.marginTop
                        - CardLayoutConstants.marginBottom - CardLayoutConstants.cardHSpace * 4;
        return availHeight / 5;
    }

    /**
     * Screen height minus the status bar height.
     */
    public static int getContentHeight() {
        return ScreenUtil.getScreenHeight(Hao123App.getInstance()) - ScreenUtil.getStatusBarHeight();
    }

    /**
     * Always reads the same asset path. Returns null when reading throws or the file is empty,
     * otherwise whatever parseCardsFromJson returns.
     */
    public static List loadDefaultCards() {
        List result = null;
        String defaultCards = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = Hao123App.getInstance().getAssets().open("data/en/quickdial");
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer fileContents = new StringBuffer();
            String line = null;
            // Lines are joined without separators; JSON does not need its line breaks, so parsing
            // is unaffected.
            while ((line = reader.readLine()) != null) {
                fileContents.append(line);
            }
            defaultCards = fileContents.toString();
            reader.close();
            is.close();
        } catch (IOException e) {
            Logger.error(TAG, "initCardsFirstBoot..." + e.getMessage());
        }

        if (!TextUtils.isEmpty(defaultCards)) {
            result = CardUtil.parseCardsFromJson(defaultCards);
        }
        return result;
    }
}

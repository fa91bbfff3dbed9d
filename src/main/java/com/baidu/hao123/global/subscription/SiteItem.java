package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardLayoutConstants;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.StringUtils;

/**
 * A site in the subscription list. position is the index of its cell in the selected list and
 * stays -1 until a cell is added.
 */
public final class SiteItem {

    String name = "";
    String url = "";

    CardInfo gridItem = null;

    boolean checked = false;
    boolean editable = false;
    int position = -1;

    public SiteItem(String n, String u) {
        this(n, u, false, false);
    }

    public SiteItem(String n, String u, boolean c, boolean e) {
        this.name = n;
        this.url = u;
        this.checked = c;
        this.editable = e;
    }

    public void markChecked() {
        checked = true;
    }

    public void setPosition(int p) {
        position = p;
    }

    public void setGridItem(CardInfo i) {
        gridItem = i;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the card given to setGridItem if there is one. Otherwise it builds a new card from
     * name and url on each call, so repeated calls return distinct objects.
     */
    public CardInfo toGridItem() {
        if (gridItem != null) {
            return gridItem;
        } else {
            return new CardInfo(CardLayoutConstants.emptyString, 0,
                    -1, 1, 0, "", "", LocaleUtil.getCurrentLanguageCode(),
                    name, url, StringUtils.getDomain(url));
        }
    }

}

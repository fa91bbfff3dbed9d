/*
 * Holds one site entry for the site page: a name, a URL, a checked flag and position. position is
 * the index of the site's cell in the page's selectedItems list, or -1 before one exists.
 * toGridItem supplies the card for that cell: it returns gridItem when set, otherwise it builds a
 * CardInfo from the name, the URL, the current language code and the URL's domain.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardLayoutConstants;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.StringUtils;

public final class SiteItem {

    String name = "";
    String url = "";

    CardInfo gridItem = null;

    boolean checked = false;
    boolean editable = false;
    int position = -1;

    public SiteItem(String name, String url) {
        this(name, url, false, false);
    }

    public SiteItem(String name, String url, boolean checked, boolean editable) {
        this.name = name;
        this.url = url;
        this.checked = checked;
        this.editable = editable;
    }

    public void markChecked() {
        checked = true;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGridItem(CardInfo gridItem) {
        this.gridItem = gridItem;
    }

    public String getUrl() {
        return url;
    }

    public CardInfo toGridItem() {
        if (gridItem != null) {
            return gridItem;
        } else {
            // The built card is not stored, so two calls without a gridItem return two distinct
            // objects.
            return new CardInfo(CardLayoutConstants.emptyString, 0,
                    -1, 1, 0, "", "", LocaleUtil.getCurrentLanguageCode(),
                    name, url, StringUtils.getDomain(url));
        }
    }

}

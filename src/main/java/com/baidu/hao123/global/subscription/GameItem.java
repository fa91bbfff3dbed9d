package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

/**
 * Same fields as SiteItem but with no toGridItem. The game click listener builds the card inline
 * when gridItem is null.
 */
public final class GameItem {

    String name = "";
    String url = "";

    CardInfo gridItem = null;

    boolean checked = false;
    boolean editable = false;
    int position = -1;

    public GameItem(String n, String u) {
        this(n, u, false, false);
    }

    public GameItem(String n, String u, boolean c, boolean e) {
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

}

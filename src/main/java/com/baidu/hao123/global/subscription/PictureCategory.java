package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

/**
 * A picture category entry. position stays -1 until setPosition is called.
 */
public final class PictureCategory {
    String name = "";
    String url = "";
    boolean checked = false;
    int position = -1;

    public String getName() {
        return name;
    }

    public PictureCategory(String n) {
        name = n;
        checked = false;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setChecked(boolean c) {
        checked = c;
    }

    public void setPosition(int p) {
        position = p;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getPosition() {
        return position;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Builds a new grid card from the url on every call. Nothing is cached.
     */
    public CardInfo toGridItem() {
        return new CardInfo("#3571C8", 2, 3, url, "");
    }

}

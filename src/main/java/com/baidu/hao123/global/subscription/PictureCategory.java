/*
 * Describes one picture category through plain getters and setters: a name, a URL, a checked flag
 * and an int position that defaults to -1. toGridItem builds a new CardInfo from fixed values and
 * the URL on every call and does not keep it.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

public final class PictureCategory {
    String name = "";
    String url = "";
    boolean checked = false;
    int position = -1;

    public String getName() {
        return name;
    }

    public PictureCategory(String name) {
        this.name = name;
        checked = false;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public CardInfo toGridItem() {
        return new CardInfo("#3571C8", 2, 3, url, "");
    }

}

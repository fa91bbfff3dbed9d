/*
 * Holds one game entry for the game page: a display name, a URL, a checked flag and position.
 * position is the index of the game's cell in the page's selectedGames list and stays -1 until a
 * cell is added. When gridItem is set, it is reused as that cell's card instead of building a new
 * one.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;

public final class GameItem {

    String name = "";
    String url = "";

    CardInfo gridItem = null;

    boolean checked = false;
    boolean editable = false;
    int position = -1;

    public GameItem(String name, String url) {
        this(name, url, false, false);
    }

    public GameItem(String name, String url, boolean checked, boolean editable) {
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

}

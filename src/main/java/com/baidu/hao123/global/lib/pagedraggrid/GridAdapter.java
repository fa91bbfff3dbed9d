package com.baidu.hao123.global.lib.pagedraggrid;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a paged card grid: besides the cards it tells how they fall into pages.
 */
public abstract class GridAdapter extends BaseAdapter {

    /** 页数 */
    public abstract int getPageCount();

    /** 某一页中卡片的数量 */
    public abstract int getCardCountInPage(int pageNo);

    /** 列数, also the span of a wide card */
    public abstract int getColumnCount();

    public abstract void moveItemToPreviousPage(int index, int targetIndex);

    public abstract void moveItemToNextPage(int index, int targetIndex);

    /** 拖动或删除之后保存新的卡片顺序 */
    public abstract void syncCardAfterSwap(List newList);
}

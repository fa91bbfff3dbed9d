package com.baidu.hao123.global.lib.dragsortlistview;

/**
 * Callbacks from DragSortListView to its adapter.
 */
public interface DragSortListener {

    /**
     * The row at which was dragged off the list sideways and is to be removed.
     */
    void remove(int which);

    /**
     * While dragging, the row taken at from is now over position to.
     */
    void drag(int from, int to);

    /**
     * The row taken at from was dropped at to.
     */
    void drop(int from, int to);
}

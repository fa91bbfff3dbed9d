/*
 * Comparator used by BrowsingHistoryController to sort HistoryItem objects by timestamp in
 * descending order, newest first.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.model.HistoryItem;

import java.util.Comparator;

/**
 * Sort histories by timeStamp.
 */
public final class HistoryTimeComparator implements Comparator {
    final BrowsingHistoryController controller;
    /**
     * Constructor.
     */
    public HistoryTimeComparator(final com.baidu.hao123.global.controller.BrowsingHistoryController controller) {
        this.controller = controller;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public int compare(final Object left, final Object right) {
        final HistoryItem history1 = (HistoryItem) left;
        final HistoryItem history2 = (HistoryItem) right;
        // Example: left timestamp 200 and right 100 give 100 - 200 < 0, so -1 places left first;
        // equal timestamps return 0.
        if ((history2.getTimeStamp() - history1.getTimeStamp()) > 0) {
            return 1;
        } else if ((history2.getTimeStamp() - history1.getTimeStamp()) < 0) {
            return -1;
        }
        return 0;
    }
}

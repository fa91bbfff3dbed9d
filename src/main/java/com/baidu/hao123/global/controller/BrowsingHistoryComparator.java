/*
 * Comparator that sorts collection items by descending position, so the highest position comes
 * first; it stores the owning controller, but compare never reads it.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.model.CollectionItem;

import java.util.Comparator;

public final class BrowsingHistoryComparator
    implements Comparator
{

    public BrowsingHistoryComparator(CollectionController controller)
    {
        this.controller = controller;
    }

    @Override
    public final int compare(Object left, Object right)
    {
        CollectionItem first = (CollectionItem)left;
        CollectionItem second = (CollectionItem)right;
        return second.getPosition() - first.getPosition();
    }

    final CollectionController controller;
}

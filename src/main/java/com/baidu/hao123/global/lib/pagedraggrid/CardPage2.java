package com.baidu.hao123.global.lib.pagedraggrid;

/**
 * What the card grid needs from the pager that holds it.
 */
public interface CardPage2 {

    void removeCardById(Long cardId);

    void prevPage();

    void nextPage();

    int getCurrentPage();

    void onDragEnd();

    void onDragStart();

    boolean hasNextPage();

    boolean hasPrevPage();

    void onDragComplete();
}

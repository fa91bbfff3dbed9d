/*
 * Feeds cards to a paged, draggable grid. updateCardList loads the card list, from CardController
 * when DatabaseRouter reports the primary database and from the router otherwise. It then
 * rearranges the spans and splits the list into pages of 10 span units, producing pageCount and
 * the per-page counts the grid asks for. getView builds each card through CardFactory and attaches
 * its span as layout params. notifyDataSetChanged reloads before notifying, and a list reordered
 * by a drag is saved back through the same two stores.
 */
package com.baidu.hao123.global.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.activity.CardMainActionHandler;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.lib.pagedraggrid.CardGrid$LayoutParams;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.lib.pagedraggrid.GridAdapter;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ResourceUtil;
import com.baidu.hao123.global.view.card.CardFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * CardView适配器
 */
public final class CardPageAdapter extends GridAdapter {

    private String tag = this.getClass().getSimpleName();
    private Context context;
    private LayoutInflater inflater;

    // 卡片列表
    private List cards = new ArrayList();
    // 背景色定义
    private final int radius;
    private CardMainActionHandler host;
    // 页数
    private int pageCount;
    // 定义每一页中Card的数量
    private int[] cardsPerPage;
    /**
     * Set only when the primary database is in use and null otherwise, which syncCardAfterSwap
     * checks before use.
     */
    private CardController cardManager;

    public CardPageAdapter(Context context, CardMainActionHandler host) {
        this.context = context;
        // radius holds the value of ResourceUtil.getDefaultItemColor() and is passed as the second
        // argument of CardUtil.createGradientBackground.
        radius = ResourceUtil.getDefaultItemColor();
        inflater = LayoutInflater.from(context);
        this.host = host;
        if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
            cardManager = CardController.getInstance();
        }
        updateCardList();
    }

    private CardInfo getCard(int index) {
        return (CardInfo) cards.get(index);
    }

    private void updateCardList() {
        if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
            List languageCards = cardManager.queryCurrentLanguageCards();
            // An empty or null result keeps the previously loaded cards instead of clearing them.
            if (languageCards != null && languageCards.size() > 0) {
                cards.clear();
                cards.addAll(languageCards);
            } else {
                Logger.error(tag, "Error...updateCardList...");
            }
        } else {
            cards = DatabaseRouter.getInstance().queryCards();
        }
        // 卡片重排座标
        CardUtil.rearrangeSpans(cards);
        // With no cards, pageCount and cardsPerPage keep their earlier values, which start as 0
        // and null.
        if (cards != null && cards.size() != 0) {
            int size = cards.size();
            int pageSpan = 0;
            int columnSize = 10;
            // 统计cards占用总的span
            for (Object card : cards) {
                pageSpan += ((CardInfo) card).getSpan();
            }
            // 计算需要展示的总页数
            pageCount = pageSpan % columnSize == 0 ? pageSpan / columnSize
                    : pageSpan / columnSize + 1;

            // The total span is rounded up to whole pages of 10, so 25 units give 3 pages.
            cardsPerPage = new int[pageCount];

            int pageNo = 0;
            int pageSpanSum = 0;
            // 便利所有的cards，并定义各个页面中cards的size
            for (int i = 0; i < size; i++) {
                // The span sum runs across all cards and is not reset per page; a card that
                // crosses a boundary ends the page before it. For spans 4,4,4,4,4, the third card
                // brings the sum to 12, past 10, so page 0 ends after 2 cards; the fifth card hits
                // 20 exactly, recording 5.
                pageSpanSum += ((CardInfo) cards.get(i)).getSpan();
                if (pageSpanSum == columnSize * (pageNo + 1)) {
                    cardsPerPage[pageNo++] = i + 1;
                } else if (pageSpanSum > columnSize * (pageNo + 1)) {
                    cardsPerPage[pageNo++] = i;
                }
            }
            // The last page always ends at the final card, which covers any cards left after the
            // last boundary.
            cardsPerPage[pageCount - 1] = size;
            // 处理多于一页的情况
            if (pageCount != 1) {
                // Until now the entries are cumulative end positions; subtracting backwards turns
                // them into per-page counts, so 2 and 5 become 2 and 3.
                for (int i = pageCount - 1; i > 0; i--) {
                    cardsPerPage[i] = (cardsPerPage[i] - cardsPerPage[i - 1]);
                }
            }
        }
        Logger.info(tag, "updateCardList...");
    }

    /**
     * 返回cardView的页数
     */
    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 返回每页面中cardView的数量
     */
    @Override
    public int getCardCountInPage(int pageNo) {
        // A page number beyond the range gets the last page's count.
        if (pageNo < pageCount) {
            return cardsPerPage[pageNo];
        } else {
            Logger.error(tag, "cardCountInPage...");
            return cardsPerPage[pageCount - 1];
        }
    }

    /**
     * 返回cardView的列数
     */
    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardInfo card = getCard(position);
        View view = CardFactory.createCard(card, parent, inflater, host);
        // 样式为-1的卡片使用灰色背景
        if (card.getStyle() == -1) {
            // Style -1 gets a gradient whose two stops are equal, which is a solid fill; other
            // styles get a background built from the card's image key.
            view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TR_BL,
                    new int[] {
                    -4671304, -4671304 }));
        } else {
            view.setBackgroundDrawable(CardUtil.createGradientBackground(
                    card.getImageKey(), radius));
        }
        CardGrid$LayoutParams lp = new CardGrid$LayoutParams(
                view.getLayoutParams());
        // The span is carried in CardGrid$LayoutParams built from the view's own params, and the
        // card is kept as the view's tag.
        lp.span = card.getSpan();
        view.setLayoutParams(lp);
        view.setTag(card);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is reloaded first, so the page counts match it before observers are told.
        updateCardList();
        super.notifyDataSetChanged();
    }

    @Override
    public void moveItemToPreviousPage(int index, int targetIndex) {
        // Only logs; moving across pages changes no data here.
        Logger.info(tag, "moveItemToPreviousPage..pageIndex =" + index
                + ", itemIndex" + targetIndex);
    }

    @Override
    public void moveItemToNextPage(int index, int targetIndex) {
        Logger.info(tag, "moveItemToNextPage..pageIndex =" + index
                + ", itemIndex" + targetIndex);
    }

    @Override
    public void syncCardAfterSwap(List newList) {
        Logger.info(tag, "syncCard4Swap..");
        // Routing uses the same primary database check as loading; with no controller the swap is
        // not saved.
        if (DatabaseRouter.getInstance().isPrimaryDatabase()) {
            if (cardManager != null) {
                cardManager.syncCardList(newList, host);
            }
        } else {
            DatabaseRouter.getInstance().saveCards(newList, host);
        }
    }
}

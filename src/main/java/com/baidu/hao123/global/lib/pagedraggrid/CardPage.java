/*
 * Horizontally paged container whose only child is a CardGrid; a page is one measured width,
 * reached with smoothScrollTo. PageTouchListener snaps to a page on finger lift, the drag
 * callbacks toggle parent touch interception and report drag state, and page contents come from
 * the adapter's per-page card counts. After a drag or deletion each tagged card's index is written
 * back as its position and the list goes to the adapter's syncCardAfterSwap. Only setAdapter hands
 * the adapter and this page to the grid.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.card.CardFactory;

import java.util.ArrayList;
import java.util.List;

public class CardPage extends HorizontalScrollView implements CardPage2 {

    
    String logTag = "QCardPage";
    private Bitmap logoBitmap;
    private int logoX;
    private int logoY;

    public CardPage(Context context) {
        super(context);
        initView();
    }

    public CardPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CardPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardPage(Context context, AttributeSet attrs, int defStyle,
            GridAdapter adapter) {
        super(context, attrs, defStyle);
        // Storing the adapter here does not pass it to the CardGrid; only setAdapter does that.
        this.adapter = adapter;
        initView();
    }

    public CardPage(Context context, AttributeSet attrs, GridAdapter adapter) {
        super(context, attrs);
        this.adapter = adapter;
        initView();
    }

    public CardPage(Context context, GridAdapter adapter) {
        super(context);
        this.adapter = adapter;
        initView();
    }

    GridAdapter adapter;

    private CardGrid cardGrid;
    private int currentPage = 0;
    private PageChangeListener pageListener;
    private DragStateListener dragListener;

    /**
     * Scroll x of the last snapped page; PageTouchListener compares the current scroll against it
     * to tell swipe direction, then resets it to the new page's x.
     */
    float initX = 0;

    /**
     * Returns the views of one page by summing earlier pages' card counts to find the first key,
     * e.g. counts 4 and 3 give keys 4 to 6 for page 1; any exception, such as from the adapter, is
     * logged and yields null.
     */
    private List getPageCards(int currentPage) {

        List<View> pageCards = new ArrayList<View>();

        SparseArray<View> views = cardGrid.getViews();// 获得child
        try {
            int start = 0;
            int end = 0;

            if (currentPage != 0) {
                for (int p = 0; p < currentPage; p++) {
                    start += adapter.getCardCountInPage(p);
                }
                end = start + adapter.getCardCountInPage(currentPage) - 1;
            } else {
                end = adapter.getCardCountInPage(0) - 1;
            }

            Logger.debug(logTag, "getPageCard... currentPage = " + currentPage + ",start = "
                    + start + ",end =" + end);

            for (int i = start; i <= end; i++) {
                // Keys missing from the SparseArray add null entries, which getPageCardList skips.
                pageCards.add(views.get(i));
            }
            return pageCards;
        } catch (Exception e) {
            Logger.error(logTag, "getPageCard...Exception..." + e.getMessage());
        }

        return null;
    }

    private void initView() {
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setFadingEdgeLength(0);

        this.setOnTouchListener(new PageTouchListener(this));

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.du_reader_logo);
        logoX = CardLayoutConstants.marginLeft ;
        // Places the logo's bottom edge marginBottom above the content height, at the left margin.
        logoY = CardUtil.getContentHeight() - CardLayoutConstants.marginBottom - logoBitmap.getHeight();

        cardGrid = new CardGrid(getContext());
        this.addView(cardGrid);

    }

    /**
     * The listener sees the old page before currentPage changes and is skipped when the page is
     * unchanged; the target x is width times index, e.g. 1080 by 2 gives 2160.
     */
    public final void scrollToPage(final int pageIndex) {
        if (currentPage != pageIndex) {
            if (pageListener != null) {
                pageListener.onPageChanged(currentPage, pageIndex);
            }
        }

        currentPage = pageIndex;
        int targetX = getMeasuredWidth() * pageIndex;
        smoothScrollTo(targetX, 0);
    }

    public final void setAdapter(GridAdapter adapter) {
        this.adapter = adapter;
        this.cardGrid.setAdapter(this.adapter);
        this.cardGrid.setPage(this);
    }

    public final void setDragListener(DragStateListener listener) {
        this.dragListener = listener;
    }

    public final void setPageListener(PageChangeListener listener) {
        this.pageListener = listener;
    }

    @Override
    public final void removeCardById(Long cardId) {
        // Rebuilds the card list without the given id, keeping each remaining card's key as its
        // position, e.g. removing key 1 of keys 0 to 2 leaves positions 0 and 2; cardId unboxes
        // for the compare.
        SparseArray<View> views = cardGrid.getViews();
        List<CardInfo> cards = new ArrayList<CardInfo>();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view != null && view.getTag() instanceof CardInfo) {
                CardInfo card = (CardInfo) view.getTag();
                if (card.getCardId() != cardId) {
                    card.setPosition(i);
                    cards.add(card);
                }
            }
        }
        adapter.syncCardAfterSwap(cards);
    }

    boolean touching = false;

    public final boolean isTouching() {
        return this.touching;
    }

    /**
     * Keeps only tagged views whose card has style 3, or style 1 with span 2; a null or empty page
     * gives an empty list, never null.
     */
    public final List getPageCardList(int currentPage) {
        List<View> cards = new ArrayList<View>();
        List<View> pageCards = this.getPageCards(currentPage);
        if (pageCards == null || pageCards.size() == 0) {
            return cards;
        }

        for (View view : pageCards) {
            if (null != view && view.getTag() != null) {
                CardInfo cardInfo = (CardInfo) view.getTag();
                if (cardInfo.getStyle() == 3) {
                    cards.add(view);
                } else if (cardInfo.getStyle() == 1
                        && cardInfo.getSpan() == 2) {
                    cards.add(view);
                }
            }
        }
        return cards;
    }

    public final void notifyAdapterChanged() {
        Logger.debug(logTag, "card page notifyDataSetChanged... ");

        CardFactory.recycleAll();

        // Page count is read before and after notifying so a change in count can be detected.
        int oldPageCount = adapter.getPageCount();

        adapter.notifyDataSetChanged();

        int count = adapter.getPageCount();
        if (count > 0) {
            // Clamps the current page into range, e.g. page 3 with 2 pages becomes 1; with zero
            // pages currentPage is left as is.
            if (currentPage > count - 1) {
                currentPage = count - 1;
            }
            if (oldPageCount != count) {
                if (pageListener != null) {
                    pageListener.onPageChanged(currentPage, currentPage);
                }
            }
        }

    }

    public final void showLastPage() {
        this.scrollToPage(adapter.getPageCount() - 1);
    }

    @Override
    public final void prevPage() {
        int page = this.currentPage - 1;
        if (this.hasPrevPage()) {
            this.scrollToPage(page);
        }
    }

    @Override
    public final void nextPage() {
        int page = this.currentPage + 1;
        if (this.hasNextPage()) {
            this.scrollToPage(page);
        }
    }

    @Override
    public final int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public final void onDragEnd() {
        // Lets ancestors intercept touches again; unlike onDragComplete it does not notify the
        // drag listener.
        this.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void onDragStart() {
        // Stops ancestor views from intercepting the touch stream while a card is being dragged.
        this.requestDisallowInterceptTouchEvent(true);

        if (dragListener != null) {
            dragListener.onDragStateChanged(true);
        }
    }

    @Override
    public final boolean hasNextPage() {
        int page = this.currentPage + 1;
        return page < adapter.getPageCount();
    }

    @Override
    public final boolean hasPrevPage() {
        int page = this.currentPage - 1;
        return page >= 0;
    }

    public final boolean isCardDragging() {
        return this.cardGrid.isEditing();
    }

    public final void recycle() {
        if (this.cardGrid != null) {
            this.cardGrid.endDrag();
        }
    }

    @Override
    public final void onDragComplete() {
        // Acts only while the grid reports editing, so repeated calls are ignored; edit mode is
        // left before positions are synced, and the listener hears false last.
        if (this.cardGrid.isEditing()) {
            this.cardGrid.exitEditMode();
            this.syncCardPositions();
            if (this.dragListener != null) {
                this.dragListener.onDragStateChanged(false);
            }
        }
    }

    public final void syncCardPositions() {
        // Each tagged view's key in the grid's view array becomes its card's position, and the
        // full list goes to the adapter.
        SparseArray<View> views = cardGrid.getViews();
        List<CardInfo> cards = new ArrayList<CardInfo>();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view != null && view.getTag() instanceof CardInfo) {
                CardInfo card = (CardInfo) view.getTag();
                card.setPosition(i);
                cards.add(card);
            }
        }
        adapter.syncCardAfterSwap(cards);
    }

   
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter != null) {
            int pageCount = adapter.getPageCount();
            // Drawn only when there is one page or the current page is the last or second-to-last;
            // e.g. three pages at width 1080 put the logo at marginLeft plus 2160, drawn from page
            // 1 on.
            if (pageCount <= 1 || currentPage >= pageCount - 2) {
                // the logo sits on the last page
                int left = this.logoX + (pageCount - 1) * this.getMeasuredWidth();
                canvas.drawBitmap(logoBitmap, left, this.logoY,null);
            }
        }
    }

}

/*
 * Lays out cards on a strip of side-by-side pages, each page as wide as the measured width, and
 * lets a long-pressed card be dragged to a new slot or onto another page. onMeasure fixes the page
 * width, and layoutChildren asks the adapter for views and places narrow cards in pairs and other
 * cards alone, flowing to the next page every 10 span units. onLongClick hides the card under the
 * finger and makes a slightly enlarged bitmap of it, which dispatchDraw paints at the finger.
 * onTouch moves that image, calls startAnimSwap to slide other cards so the empty slot follows the
 * card's center, and near a page edge schedules a delayed page turn. endDrag drops the card at the
 * last empty slot; the shared state is selectedPosition, emptyPosition, lastPos, dragView and the
 * views map from adapter position to card.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.Logger;

import java.util.Timer;

public class CardGrid extends ViewGroup implements View.OnLongClickListener,
        View.OnTouchListener {

    /** tag */
    String tag = "CardGrid";
    /** page */
    CardPage2 page = null;
    /** adapter */
    GridAdapter adapter;
    /** data observer */
    AdapterDataObserver dataObserver;
    /** 默认宽度 */
    private int itemWidth = 0;
    /** 长按直接移动时边界值 */
    private static int edgeSize = (int) ScreenUtil.dpToPx(45);
    /** 删除动画时长 */
    static int animDuration = 500;
    /** 交换位置动画时长 */
    private static int swapDuration = 250;
    /** 宽卡片的 span */
    private int cardType;
    /** 当前选择项 */
    int selectedPosition = -1;
    /** 设置滑动标识 */
    private boolean isDragging = false;
    /** 卡片编辑模式 */
    private boolean editMode = false;
    /** 是否正在等待翻页 */
    boolean isScrolling = false;

    final Handler handler = new Handler();
    /** 定时滑动换页 */
    private Timer timer;

    /**
     * Carries state from one card to the next in layoutChildren: [0] the page column of the
     * previous card, [1] nonzero when the next card must start a new row, and [2] the previous
     * card's bottom.
     */
    private int[] animParams = new int[3];
    /**
     * Running span total in layoutChildren, including the unused half that is counted when a
     * span-2 card follows a lone narrow card; every 10 units fill one page.
     */
    private int spanSum = 0;
    /** 卡片视图 */
    SparseArray views = new SparseArray();
    /** 当前坐标 */
    private int lastX;
    /** 当前坐标 */
    private int lastY;
    /** 当前down坐标 (屏幕坐标) */
    private int downX;
    /** 当前down坐标 (屏幕坐标) */
    private int downY;
    /** 当前第一次布局 */
    boolean firstLayout = true;
    /** 界面重建 */
    boolean needsRebuild = false;
    /** 左边页边距 */
    private int gridLeft;
    /** 上边页边距 */
    private int gridTop;
    /** x方向间距 */
    private int gapX;
    /** y方向间距 */
    private int gapY;
    /** 大卡片宽度 */
    private int bigCellWidth;
    /** 小卡片宽度 */
    private int cellWidth;
    /** 卡片高度 */
    private int cellHeight;
    /** 屏幕宽度 */
    private int screenWidth;
    /** 屏幕高度 */
    private int screenHeight;
    /** 命中检测用的矩形 */
    private Rect hitRect;
    /** 记录滑动前卡片视图 */
    private View dragView;
    /** 记录move动画后的卡片位置信息 */
    private MoveInfo pendingTarget;
    /** 临时存放视图命中对象 */
    private MoveInfo hitResult = new MoveInfo(this);
    /**
     * Paints the drag image at alpha 100 of 255, so the floating copy is translucent.
     */
    private Paint paint;
    /** 空的卡片栏位置 */
    private int emptyPosition;
    /** 空卡片栏的坐标 */
    private int[] lastPos = new int[2];

    /**
     * Every constructor ends in init(). setAdapter and setPage must still be called before
     * measure, layout or touch handling, since those use adapter and page without a null check.
     */
    public CardGrid(Context context) {
        super(context);
        init();
    }

    public CardGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** 卡片类型近邻查找
     * @param current 当前位置
     * @return 邻近位置*/
    private int findNeighbor(int current) {
        // Walks every card from the start, with rowComplete tracking whether a narrow card is
        // still waiting for its partner. At current, a narrow card that closes a pair yields the
        // previous index, and one that opens a pair yields the next index when that card exists
        // and is narrow. Otherwise the result is -1, as it is for a full-row card. Example with
        // spans W,H,H and current 2: rowComplete goes true, false, true, so the result is 1.
        int found = -1;
        // 为 true 时表示此前的半宽卡片已成对
        boolean rowComplete = true;
        int count = views.size();
        for (int i = 0; i < count; i++) {
            int type = ((CardInfo) ((View) views.get(i)).getTag()).getSpan();
            // After a complete row, a full-row card keeps it complete and a narrow card opens one;
            // while one is open, only another narrow card closes it.
            if (rowComplete) {
                rowComplete = type == cardType;
            } else {
                rowComplete = type != cardType;
            }
            if (i == current && type != cardType) {
                if (rowComplete) {
                    found = (i > 0) ? i - 1 : -1;
                } else {
                    found = ((i + 1 >= count) || ((CardInfo) ((View) views.get(i + 1))
                            .getTag()).getSpan() == cardType) ? -1 : i + 1;
                }
            }
        }
        return found;
    }

    private Bitmap dragBitmap = null;
    private float touchX, touchY;
    private float dragOffsetX, dragOffsetY;
    private int bitmapOffsetX, bitmapOffsetY;

    /** 根据坐标获得命中视图
     * @param x x坐标
     * @param y y坐标
     * @return 视图命中信息*/
    private MoveInfo findViewAt(int x, int y) {
        // One Rect and one MoveInfo are reused across calls, so the returned object is shared and
        // its fields change on the next hit.
        Rect frame = hitRect;
        if (frame == null) {
            hitRect = new Rect();
            frame = hitRect;
        }
        int count = views.size();
        View view;
        // Tests positions in key order and returns the first visible card whose hit rect, in this
        // grid's coordinates, holds the point; a card set INVISIBLE, such as the dragged one, is
        // skipped.
        for (int i = 0; i < count; i++) {
            view = (View) views.get(i);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.getHitRect(frame);
                if (frame.contains(x, y)) {
                    if (hitResult == null) {
                        hitResult = new MoveInfo(this);
                    }
                    hitResult.position = i;
                    hitResult.view = view;
                    // targetX and targetY start as the hit card's current left and top;
                    // startAnimSwap may rewrite them with the slot the dragged card should take.
                    hitResult.targetX = view.getLeft();
                    hitResult.targetY = view.getTop();
                    return hitResult;
                }
            }
        }
        return null;
    }

    /** AnimParams 赋值
     * @param col current column in layout
     * @param skipDown 1 if the next card starts a new row
     * @param managedY bottom of the card just placed
     */
    private void setAnimParams(int col, int skipDown, int managedY) {
        animParams[0] = col;
        animParams[1] = skipDown;
        animParams[2] = managedY;
    }

    /**
     * The target card takes the key the hole had and slides to lastPos, the hole's coordinates.
     * lastPos then becomes the target's old place, where the dragged card would drop. lastPos must
     * be read by animateTo before it is overwritten. result.targetX and targetY still hold the
     * card's old left and top from findViewAt, although animateTo has already laid the view out at
     * the new place.
     */
    private void moveEmpty(int target, View targetView, MoveInfo result) {
        // Move empty view to 'target'
        views.put(emptyPosition, targetView);
        emptyPosition = target;
        animateTo(targetView, lastPos[0], lastPos[1]);
        // Update last pos
        lastPos[0] = result.targetX;
        lastPos[1] = result.targetY;
    }

    private void showDeleteButton(View view) {
        // A card without a CardInfo tag is left untouched.
        CardInfo info = view.getTag() != null ? (CardInfo) view.getTag() : null;
        if (info != null) {
            // 样式为 2 或 -1 的卡片不显示删除按钮
            if (info.getStyle() != 2 && info.getStyle() != -1) {
                ImageView deleteButton = (ImageView) view
                        .findViewById(R.id.card_del);
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new CardClickListener(this, view, info));
                }
            } else if (adapter.getCount() == 2) {
                return;
            }
            // In edit mode, a tap on the card body does nothing; only the delete button reacts.
            view.setOnClickListener(null);
        }
    }

    /**
     * The view is laid out at the target at once. The translate animation then starts at the old
     * offset, so it appears to slide from its previous place. The animation keeps the target x and
     * y in targetX and targetY.
     */
    private void animateTo(final View view, final int targetX, final int targetY) {
        CardTranslateAnimation anim;

        // The start offset is old place minus new place. Example: a card at left 400 moving to 100
        // starts 300 px to the right of its new slot, which is where it was.
        anim = new CardTranslateAnimation(
                this,
                view.getLeft() - targetX,
                view.getTop() - targetY);
        anim.setDuration(swapDuration);
        anim.targetX = targetX;
        anim.targetY = targetY;
        anim.setFillBefore(true);
        anim.itemView = view;
        // Because layout happens before the animation, getLeft, getTop and hit tests report the
        // new slot at once.
        anim.itemView.layout(anim.targetX, anim.targetY,
                anim.targetX + anim.itemView.getWidth(), anim.targetY + anim.itemView.getHeight());
        anim.setAnimationListener(new ShowViewListener(this, anim));
        // While INVISIBLE, the card is skipped by findViewAt, so the sliding card cannot be hit
        // again mid-move.
        view.setVisibility(View.INVISIBLE);
        view.startAnimation(anim);
    }

    /**
     * Does animating swap.
     */
    private void animateSwap(
            final View viewOne,
            final View viewTwo,
            int fromOneX, int fromOneY,
            int fromTwoX, int fromTwoY) {
        // Each call lays out its own view at the given point, so the two slides are independent of
        // each other.
        animateTo(viewOne, fromOneX, fromOneY);
        animateTo(viewTwo, fromTwoX, fromTwoY);
    }

    /**
     * 拖动到页面边缘时翻页, 并把选中卡片移到新页的末尾
     */
    final void turnPageWhileDragging(boolean rightEdge, boolean leftEdge) {
        // Dropping the timer lets onTouch schedule a fresh one on the next edge hover.
        cancelTimer();
        if (leftEdge && page.hasPrevPage()) {
            // The adapter moves the item, the page flips, and selectedPosition is re-pointed at
            // the last card of the new current page, so the selection follows the moved item.
            GridPosition position = positionAt(selectedPosition);
            if (adapter != null && position != null) {
                adapter.moveItemToPreviousPage(position.pageIndex, position.posInPage);
            }
            page.prevPage();
            int current = getCurrentPage();
            selectedPosition = indexOf(current, adapter.getCardCountInPage(current) - 1);
            clearSelectionAnim();
        } else if (rightEdge && page.hasNextPage()) {
            GridPosition position = positionAt(selectedPosition);
            if (adapter != null && position != null) {
                adapter.moveItemToNextPage(position.pageIndex, position.posInPage);
            }
            page.nextPage();
            int current = getCurrentPage();
            selectedPosition = indexOf(current, adapter.getCardCountInPage(current) - 1);
            clearSelectionAnim();
        }
        // isScrolling is cleared whether or not a page turned, so an edge hover can schedule
        // again.
        isScrolling = false;
    }

    /**
     * Moves the empty slot to 'target', reshuffling half-width neighbors.
     */
    private void startAnimSwap(MoveInfo target) {
        // emptyView is the dragged card, because onLongClick and onTouch keep it stored under key
        // emptyPosition.
        int targetPos = target.position;
        View targetView = target.view;
        View emptyView = (View) views.get(emptyPosition);

        // Get layout params of both views
        CardGrid$LayoutParams targetParams =
                (CardGrid$LayoutParams) targetView.getLayoutParams();
        CardGrid$LayoutParams sourceParams =
                (CardGrid$LayoutParams) emptyView.getLayoutParams();

        // Get span types
        int destSpan = targetParams.span;
        int sourceSpan = sourceParams.span;

        Logger.info(tag, "startAnimSwap...mEmptyPosition =" + emptyPosition +
                ", targetIndex =" + targetPos + ",target =" + target);

        // There are four cases by span. When both cards are full-row, it is a plain move. When a
        // full-row card is dragged onto a narrow card, that narrow pair moves as one. When a
        // narrow card is dragged onto a full-row card, the full-row card trades places with the
        // dragged card's pair. When both are narrow, it is a plain move.
        if (sourceSpan == cardType) {
            // Swapping a large view, lets see if there is another spot we can
            // choose.
            if (destSpan == cardType) {
                // 1-1 drop -> 1-1 drop, regular swap.
                moveEmpty(targetPos, targetView, target);
            } else {

                // Find the 1/2 width permutable neighbor (if any)
                final int neighbor = findNeighbor(targetPos);

                if (emptyPosition == targetPos || emptyPosition == neighbor
                        || targetPos == neighbor) {
                    // Neighbor is already in target position, or we are on
                    // the space. No reshuffle possible.
                    return;
                }

                if (neighbor == -1) {
                    // No neighbor, regular move.
                    moveEmpty(targetPos, targetView, target);
                } else {

                    // It does not matter which direction.
                    int lo = Math.min(neighbor, targetPos);
                    int hi = Math.max(neighbor, targetPos);
                    // Grab views from these positions.
                    View neighborView = (View) views.get(lo);
                    View twoView = (View) views.get(hi);

                    // Dragging forward, the cards between the hole and the pair shift one key
                    // later. The pair takes the hole's key and the next one, and the new hole is
                    // the pair's higher key.
                    if (targetPos > emptyPosition) {
                        // Deleting current and shifting to new position.
                        for (int i = lo; i > emptyPosition + 1; i--) {
                            views.put(i, (View) views.get(i - 1));
                        }

                        // Put view at the new position.
                        views.put(emptyPosition, neighborView);
                        views.put(emptyPosition + 1, twoView);

                        // Update hole location.
                        emptyPosition = hi;
                    } else {
                        // Basically shift to the right.
                        for (int i = neighbor; i < emptyPosition - 1; i++) {
                            views.put(i, (View) views.get(i + 1));
                        }

                        // Put view at the new position.
                        views.put(emptyPosition, twoView);
                        views.put(emptyPosition - 1, neighborView);
                        // Update hole location.
                        emptyPosition = lo;
                    }

                    // Get final 'x', 'y' components for view.
                    int twoX = neighborView.getLeft();
                    int twoY = neighborView.getTop();
                    target.position = emptyPosition;
                    target.targetX = twoX;
                    target.targetY = twoY;
                    // Swap the 'empty' with 'hole'.
                    animateSwap(neighborView, twoView, lastPos[0], lastPos[1],
                            lastPos[0] + gapX + cellWidth, lastPos[1]);

                    // Update last pos.
                    lastPos[0] = twoX;
                    lastPos[1] = twoY;
                }
            }
        } else {
            if (destSpan == cardType) {
                // Find the 1/2 width permutable neighbor (if any)
                final int neighbor = findNeighbor(emptyPosition);
                // neighbor is the partner of the dragged narrow card.
                final View neighborView = (View) views.get(neighbor);

                if (emptyPosition == targetPos || emptyPosition == neighbor
                        || targetPos == neighbor) {
                    // Neighbor is already in target position. No reshuffle
                    // possible!
                    return;
                }

                if (neighbor == -1) {
                    // No neighbor, regular move.
                    moveEmpty(targetPos, targetView, target);
                } else if (targetPos > emptyPosition) {
                    // We are being pushed.
                    if (neighbor <= emptyPosition) {
                        // We were pushed past the neighbor. Shift 'push'
                        // directional
                        for (int i = emptyPosition; i < targetPos - 1; i++) {
                            views.put(i, (View) views.get(i + 1));
                        }
                        // Put swap and target in their positions
                        views.put(neighbor, targetView);
                        views.put(targetPos - 1, neighborView);

                        // Here the partner sits before the hole. The full-row card takes the
                        // partner's key, the partner takes the key before the target, and the hole
                        // takes the target's key. On screen, the full-row card slides to where the
                        // pair's row began and the partner to the full-row card's old left edge.
                        emptyPosition = targetPos;
                        int targetViewLeft = targetView.getLeft();
                        int targetViewTop = targetView.getTop();
                        int neighborViewLeft = neighborView.getLeft();
                        int neighborViewTop = neighborView.getTop();

                        target.position = emptyPosition;
                        // The dragged card gets the right half of the full-row card's old row.
                        // Example: a full-row card at (40, 520) with gapX 10 and cellWidth 200
                        // leaves the drop point at (250, 520).
                        target.targetX = targetViewLeft + gapX + cellWidth;
                        target.targetY = targetViewTop;
                        // Animate those to their positions.
                        animateSwap(targetView, neighborView, neighborViewLeft,
                                neighborViewTop, targetViewLeft, targetViewTop);

                        // Update last pos!
                        lastPos[0] = targetViewLeft + gapX + cellWidth;
                        lastPos[1] = targetViewTop;
                    } else {
                        // Compact from the right, move from 'neighbor' +.
                        views.put(emptyPosition, targetView);
                        // Here the partner sits after the hole. The full-row card moves into the
                        // pair's row at the hole's old place, the partner moves to the right half
                        // of the full-row card's old row, and the dragged card will take that
                        // row's left half.
                        views.put(targetPos, neighborView);

                        // Swap positions, store the new empty.
                        emptyPosition = neighbor;

                        int targetViewLeft = targetView.getLeft();
                        int targetViewTop = targetView.getTop();

                        target.position = emptyPosition;
                        target.targetX = targetViewLeft;
                        target.targetY = targetViewTop;

                        // Swap the 'empty' with 'hole'.
                        animateSwap(targetView, neighborView, lastPos[0],
                                lastPos[1], targetViewLeft + gapX + cellWidth,
                                targetViewTop);
                        lastPos[0] = targetViewLeft;
                        lastPos[1] = targetViewTop;
                    }
                } else {

                    // We are being pulled.
                    if (neighbor > emptyPosition) {
                        // We were pulled past the neighbor. Shift 'pull'
                        // directional
                        for (int i = emptyPosition; i > targetPos + 1; i--) {
                            views.put(i, (View) views.get(i - 1));
                        }
                        // Put swap and target in their positions
                        views.put(targetPos + 1, neighborView);
                        views.put(neighbor, targetView);

                        // Pulled past a later partner, the cards between shift one key later. The
                        // partner goes right after the target's key and the full-row card to the
                        // partner's key. On screen, the full-row card moves to the hole's place
                        // and the partner to the right half of the old row, leaving its left half
                        // for the dragged card.
                        emptyPosition = targetPos;

                        int targetViewLeft = targetView.getLeft();
                        int targetViewTop = targetView.getTop();

                        target.position = emptyPosition;
                        target.targetX = targetViewLeft;
                        target.targetY = targetViewTop;
                        // Swap the 'empty' with 'hole'.
                        animateSwap(targetView, neighborView, lastPos[0],
                                lastPos[1], targetViewLeft + gapX + cellWidth,
                                targetViewTop);

                        lastPos[0] = targetViewLeft;
                        lastPos[1] = targetViewTop;
                    } else {
                        // Compact from the left, move from 'neighbor' -.
                        views.put(emptyPosition, targetView);
                        views.put(targetPos, neighborView);

                        // Swap positions, store the new empty.
                        emptyPosition = neighbor;

                        // With the partner before the hole, the full-row card takes the partner's
                        // old place and the partner takes the full-row card's old left edge,
                        // leaving the right half of that row for the dragged card.
                        int targetViewLeft = targetView.getLeft();
                        int targetViewTop = targetView.getTop();

                        int neighborViewLeft = neighborView.getLeft();
                        int neighborViewTop = neighborView.getTop();

                        target.position = emptyPosition;
                        target.targetX = targetViewLeft + gapX + cellWidth;
                        target.targetY = targetViewTop;

                        // Animate those to their positions.
                        animateSwap(targetView, neighborView, neighborViewLeft,
                                neighborViewTop, targetViewLeft, targetViewTop);

                        // Update the last pos!
                        lastPos[0] = targetViewLeft + gapX + cellWidth;
                        lastPos[1] = targetViewTop;
                    }

                }
            } else {
                // When both cards are narrow, it is a plain move and partners are not reshuffled.
                moveEmpty(targetPos, targetView, target);
            }
        }
    }

    private boolean canPage(boolean rightEdge, boolean leftEdge) {
        // True only when the finger is near an edge that has a page beyond it.
        return (leftEdge && page.hasPrevPage()) || (rightEdge && page.hasNextPage());
    }

    final int indexOf(int pageIndex, int posInPage) {
        // Counts cards page by page until (pageIndex, posInPage) is reached, returning -1 if that
        // slot does not exist. Example: pages holding 4 and 3 cards map (1, 2) to 6.
        int flat = 0;
        for (int i = 0; i < adapter.getPageCount(); i++) {
            int countInPage = adapter.getCardCountInPage(i);
            for (int j = 0; j < countInPage; j++) {
                if (pageIndex == i && posInPage == j) {
                    return flat;
                }
                flat++;
            }
        }
        return -1;
    }

    final GridPosition positionAt(int flat) {
        // Does the reverse of indexOf. Example: flat 5 with pages of 4 and 3 cards gives page 1,
        // slot 1; a negative or too-large index gives null.
        int current = 0;

        for (int i = 0; i < adapter.getPageCount(); i++) {
            int countInPage = adapter.getCardCountInPage(i);
            for (int j = 0; j < countInPage; j++) {
                if (current == flat) {
                    return new GridPosition(this, i, j);
                }
                current++;
            }
        }
        return null;
    }

    final void requestRebuild() {
        // Makes the next layoutChildren pass ask the adapter for every view again; layoutChildren
        // clears the flag when it finishes.
        needsRebuild = true;
    }

    final void rebuildViews() {
        // Because both the map and the children are emptied, layoutChildren finds no cached view
        // and gets each card again from adapter.getView with null.
        views.clear();
        removeAllViews();
        layoutChildren();
    }

    /**
     * Rebuilds the cards after the adapter changed; the page count and so the grid width may
     * have changed too.
     */
    final void refreshLayout() {
        rebuildViews();
        requestLayout();
    }

    /** 卡片删除时的旋转、缩小、淡出动画 */
    static AnimationSet createDeleteAnimation() {
        // Scale, fade and a full turn about the center run together for animDuration ms, sharing
        // one interpolator. Fill-after keeps the card shrunk and transparent when done. The scale
        // pivots on the top-left corner because no pivot is given.
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(animDuration);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f);
        scale.setFillAfter(true);
        scale.setDuration(animDuration);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setFillAfter(true);
        alpha.setDuration(animDuration);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.addAnimation(rotate);
        return set;
    }

    final void resetScrolling() {
        isScrolling = false;
    }

    private void init() {
        // The metrics are read once here; layoutChildren sizes span-1 cards with cellWidth and all
        // others with bigCellWidth, and onMeasure falls back to the screen size.
        this.gridLeft = CardLayoutConstants.marginLeft;
        this.gridTop = CardLayoutConstants.marginTop;
        this.gapX = CardLayoutConstants.cardVSpace;
        this.gapY = CardLayoutConstants.cardHSpace;
        this.screenWidth = ScreenUtil.getScreenWidth(Hao123App.getInstance());
        this.screenHeight = ScreenUtil.getScreenHeight(Hao123App.getInstance());
        this.cellWidth = CardUtil.getEdgeMargin(); // 小卡片宽度
        this.bigCellWidth = CardUtil.getAvailableWidth(); // 大卡片宽度
        this.cellHeight = CardUtil.getGridCellWidth(); // 卡片高度

        paint = new Paint();
        paint.setAlpha(100);
        // The grid handles its own touches, and onInterceptTouchEvent routes touches over children
        // through the same onTouch.
        setOnTouchListener(this);
    }

    final void clearSelectionAnim() {
        // views.get(-1) returns null, so with no selection only scaleSelected runs, and it does
        // nothing then.
        View v = (View) views.get(selectedPosition);
        if (v != null) {
            v.clearAnimation();
        }
        scaleSelected();
    }

    final void clearOtherAnimations() {
        for (int i = 0; i < views.size(); i++) {
            if (i != selectedPosition) {
                ((View) views.get(i)).clearAnimation();
            }
        }
    }

    final void cancelTimer() {
        // Timer.cancel discards a task not yet run; nulling the field lets onTouch schedule a new
        // one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final int getCurrentPage() {
        return page.getCurrentPage();
    }

    final void layoutChildren() {
        int span, width, height, x, y, column;
        int targetColumn = -1;
        // Starting as column -1, new row and bottom gridTop makes the first card open a row at the
        // top of its page.
        animParams = new int[]{-1, 1, gridTop};
        boolean skipDown = false;
        spanSum = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View child = (View) views.get(i);
            boolean newView = false;

            // On the first pass only, an existing child at the same index is used before the
            // adapter is asked.
            if (child == null && firstLayout) {
                child = getChildAt(i);
            }

            if (child == null) {
                newView = true;
            }

            // The adapter is asked for a view when none is cached or a rebuild is pending; a
            // cached view is passed in for reuse.
            if ((child == null) || needsRebuild) {
                child = adapter.getView(i, child, this);
                child.setFocusable(true);
                child.setClickable(true);
                child.setOnLongClickListener(this);

                if (editMode) {
                    showDeleteButton(child);
                }
            }

            if (child == null) {
                continue;
            }

            // Only views not already cached are added as children and stored under their adapter
            // position.
            if (newView) {
                addView(child);
                views.put(i, child);
            }

            // Calculate the layout for this view, taking into account the span
            // and skips.
            span = ((CardGrid$LayoutParams) child.getLayoutParams()).span;
            spanSum += span;
            // Span 1 gets the narrow width; any other span gets the full-row width.
            width = (span == 1) ? cellWidth : bigCellWidth;
            height = cellHeight;

            child.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

            // Place this element, and store its x,y for the next position.
            targetColumn = animParams[0];
            skipDown = (animParams[1] != 0);

            // Column tells us which page the card flows into, 10 span units
            // per page. SkipDown lets us know that we begin a new row.
            column = (((spanSum % 10) == 0) ? (spanSum / 10 - 1) : (spanSum / 10));
            // A new row starts at the page's left margin. It goes gapY below the previous card
            // while still on the same page, and at gridTop otherwise. A card of span over 1 makes
            // the next card start a row too; a narrow card lets the next one sit beside it.
            if ((skipDown)) {
                x = gridLeft + itemWidth * column;
                y = (targetColumn == column) ? (gapY + animParams[2]) : gridTop;
                child.layout(x, y, x + width, y + height);
                setAnimParams(column, (span > 1 ? 1 : 0), child.getBottom());
            } else {
                if (span == 2) {
                    // A wide card after a single half-width card starts a new
                    // row; the empty half still counts.
                    spanSum++;
                    x = gridLeft + itemWidth * column;
                    y = (targetColumn == column) ? (gapY + animParams[2]) : gridTop;
                    child.layout(x, y, x + width, y + height);
                    setAnimParams(column, 1, child.getBottom());
                } else if (span == 1) {
                    // A narrow card beside the previous one must be on the same page; otherwise it
                    // is logged and left unplaced, and animParams keeps its old values.
                    if (targetColumn != column) {
                        // We lost track somehow.
                        Logger.error(tag, "card list error !");
                    } else {
                        // Second half-width card goes right of the first one.
                        x = gridLeft + gapX + cellWidth + itemWidth * column;
                        y = animParams[2] - height;
                        child.layout(x, y, x + width, animParams[2]);
                        setAnimParams(column, 1, child.getBottom());
                    }
                }

            }
        }

        needsRebuild = false;
        firstLayout = false;
    }


    final void updateDeleteButtons() {
        // showDeleteButton also clears each card's click listener, so after this call cards
        // respond only through their delete buttons.
        for (int i = 0; i < views.size(); i++) {
            View v = (View) views.get(i);
            showDeleteButton(v);
        }
    }

    private void hideDeleteButtons() {
        // Only the buttons are hidden; click listeners cleared by showDeleteButton are not
        // restored here.
        for (int i = 0; i < views.size(); i++) {
            View v = (View) views.get(i);

            ImageView deleteButton = (ImageView) v
                    .findViewById(R.id.card_del);
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    final void scaleSelected() {
        // Grows the card by 2% from its top-left corner over 200 ms and keeps that size
        // afterwards.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.02f, 1.0f, 1.02f, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        if (hasSelection() && getChildAt(selectedPosition) != null) {
            getChildAt(selectedPosition).clearAnimation();
            getChildAt(selectedPosition).startAnimation(animation);
        }
    }

    private boolean hasSelection() {
        return selectedPosition != -1;
    }

    public final SparseArray getViews() {
        return views;
    }

    public final void setPage(CardPage page) {
        this.page = page;
    }

    public final void setAdapter(GridAdapter adapter) {
        // The old observer is unregistered first so the old adapter stops notifying this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            dataObserver = new AdapterDataObserver(this, (byte) 0);
            this.adapter.registerDataSetObserver(dataObserver);
        }
        if (this.adapter != null) {
            // cardType is refreshed only when an adapter is set; with null it keeps its previous
            // value.
            cardType = this.adapter.getColumnCount();
        }
    }

    public final void endDrag() {
        // Does nothing unless onLongClick selected a card.
        if (hasSelection()) {
            Logger.info(tag, "touchUp...");
            MoveInfo target = pendingTarget;
            invalidate();
            // The dragged card lands at the last slot chosen during the move and is stored under
            // that key; with no move, it stays where it was picked up.
            if (target != null && dragView != null) {
                views.put(target.position, dragView);
                dragView.layout(target.targetX, target.targetY,
                        target.targetX + dragView.getWidth(),
                        target.targetY + dragView.getHeight());
            }
            pendingTarget = null;
            cancelTimer();

            if (dragView != null) {
                dragView.setVisibility(View.VISIBLE);
            }
            // The drag image is recycled here, so dispatchDraw stops painting it.
            if (dragBitmap != null) {
                dragBitmap.recycle();
                dragBitmap = null;
            }

            isDragging = false;
            selectedPosition = -1;
            // editMode stays on, so the delete buttons are hidden and then shown again for the new
            // arrangement.
            page.onDragEnd();

            hideDeleteButtons();
            updateDeleteButtons();
            invalidate();
        }
    }

    public final boolean isEditing() {
        return editMode;
    }

    public final void exitEditMode() {
        // Only the flag is cleared; delete buttons are not hidden here.
        editMode = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the drag image sits on top of them.
        super.dispatchDraw(canvas);

        if ((!isDragging) || (dragBitmap == null))
            return;

        // The image sits at the finger minus the grab offset, shifted up-left by half the
        // enlargement so it stays centered on the card. Example: touchX 500, dragOffsetX 120,
        // bitmapOffsetX 7 and no scroll give x 373.
        float x = getScrollX() + touchX - dragOffsetX - bitmapOffsetX;
        float y = getScrollY() + touchY - dragOffsetY - bitmapOffsetY;
        canvas.drawBitmap(dragBitmap, x, y, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode, a touch that misses every card while nothing is dragged is taken by the
        // grid and reported to the page. Otherwise the event runs through onTouch and is
        // intercepted whenever a card is selected.
        if (editMode && !isDragging && findViewAt((int) ev.getX(), (int) ev.getY()) == null) {
            page.onDragComplete();
            return true;
        } else {
            return onTouch(null, ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The given bounds are ignored; placement comes entirely from layoutChildren.
        layoutChildren();
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.info(tag, "onLongClick..");
        // The card is found from the last down point in screen coordinates, so the view passed in
        // is not used; points on a card's edge do not count.
        int selected = -1;
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.get(i);
            float x = downX;
            float y = downY;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];

            if (x > viewX && x < (viewX + view.getWidth()) && y > viewY
                    && y < (viewY + view.getHeight())) {
                selected = i;
                break;
            }
        }

        // With no card under the point, the long click is not consumed.
        selectedPosition = selected;
        if (selectedPosition == -1) {
            return false;
        }

        page.onDragStart();
        isDragging = true;
        editMode = true;
        // 显示删除按钮
        updateDeleteButtons();

        View selectedView = (View) views.get(selectedPosition);
        if (selectedView == null) {
            return true;
        }

        dragView = selectedView;
        selectedView.setVisibility(View.INVISIBLE);

        Rect frame = new Rect();
        // The card's scroll offset is mapped into this grid's coordinates, giving its left and top
        // here.
        frame.set(selectedView.getScrollX(), selectedView.getScrollY(), 0, 0);
        try {
            offsetDescendantRectToMyCoords(selectedView, frame);
        } catch (IllegalArgumentException err) {
            Logger.error(tag, "startDrag...IllegalArgumentException..." + err.getMessage());
            isDragging = true;
            editMode = false;
            hideDeleteButtons();
            return true;
        }
        int left = frame.left;
        int top = frame.top;

        // The grab offset is where inside the card the finger took hold; dispatchDraw and onTouch
        // subtract it to keep that point under the finger.
        dragOffsetX = getScrollX() + touchX - left;
        dragOffsetY = getScrollY() + touchY - top;
        int paddingX = 14;

        selectedView.layout(selectedView.getLeft(),
                selectedView.getTop(),
                selectedView.getRight(),
                selectedView.getBottom());
        selectedView.buildDrawingCache();
        Bitmap drawingCache = selectedView.getDrawingCache();
        // Without a cache no image can be drawn: isDragging stays set, edit mode is turned off,
        // and the click is still consumed.
        if (drawingCache == null) {
            isDragging = true;
            editMode = false;
            hideDeleteButtons();
            return true;
        }

        int width = drawingCache.getWidth();
        int height = drawingCache.getHeight();

        Matrix matrix = new Matrix();
        final float viewWidth = selectedView.getWidth();
        // Both axes are scaled by the same factor. Example: width 300 and height 200 give scale
        // about 1.047 and a 314 x 209 bitmap, so bitmapOffsetX is 7 and bitmapOffsetY is 4.
        final float scale = (viewWidth + paddingX) / viewWidth;
        matrix.setScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(drawingCache, 0, 0, width, height, matrix, true);
        // The cache is freed once the scaled copy exists.
        selectedView.destroyDrawingCache();
        dragBitmap = scaledBitmap;

        bitmapOffsetX = (dragBitmap.getWidth() - width) / 2;
        bitmapOffsetY = (dragBitmap.getHeight() - height) / 2;

        // The hole starts at the card's own key and coordinates.
        emptyPosition = selectedPosition;
        // Setup destination to be the last position of this view.
        lastPos[0] = selectedView.getLeft();
        lastPos[1] = selectedView.getTop();

        invalidate();

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page is as wide as the parent allows, or the screen when unspecified. The grid's
        // width is that times the page count, so pages sit side by side. Example: 720 px and 3
        // pages give 2160.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = screenWidth;
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = screenHeight;
        }

        itemWidth = widthSize;

        setMeasuredDimension(widthSize * adapter.getPageCount(), heightSize);
    }

    /** 触屏事件
     * @param v 监听视图
     * @param event 事件
     * @return 是否消耗此事件 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates feed onLongClick's hit test; local ones drive the drag.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                lastX = (int) event.getX();
                lastY = (int) event.getY();

                touchX = lastX;
                touchY = lastY;

                break;
            case MotionEvent.ACTION_UP:
                // Every up calls endDrag, which ignores it when nothing is selected.
                endDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging && hasSelection()) {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    touchX = lastX;
                    touchY = lastY;

                    int centerX = 0;
                    int centerY = 0;

                    if (dragView != null) {
                        // These give the dragged card's center in grid coordinates: the finger
                        // minus the grab offset gives the card's left, plus half its width.
                        // Example: lastX 500, dragOffsetX 120 and width 300 give 530.
                        centerX = (int) (getScrollX() + lastX - dragOffsetX + dragView.getWidth() / 2);
                        centerY = (int) (getScrollY() + lastY - dragOffsetY + dragView.getHeight() / 2);
                    }

                    // Within edgeSize of the current page's left or right
                    // border, turn the page.
                    int offsetInPage = lastX - page.getCurrentPage() * itemWidth;
                    // lastX is in content coordinates, so the current page starts at page ×
                    // itemWidth. Example: with itemWidth 720, page 1 and edgeSize 90, lastX 800 is
                    // a left edge (offset 80) and 1400 a right edge (40 short of 1440).
                    boolean leftEdge = lastX > 0 && offsetInPage <= edgeSize;
                    boolean rightEdge = (((page.getCurrentPage() + 1) * itemWidth) - lastX) < edgeSize;

                    boolean canPage = canPage(rightEdge, leftEdge);

                    if (canPage) {
                        // One turn is scheduled per stay at an edge, firing after 200 ms;
                        // isScrolling blocks another until the finger leaves or
                        // turnPageWhileDragging clears it.
                        if (!isScrolling) {
                            canPage = canPage(rightEdge, leftEdge);
                            if (canPage) {
                                if (timer == null) {
                                    timer = new Timer();
                                    timer.schedule(new DelayedLayoutTask(this, rightEdge, leftEdge), 200);
                                }
                            }

                            isScrolling = true;
                        }
                    } else {
                        // Leaving the edge cancels a pending turn and reapplies the selected
                        // card's scale.
                        if (isScrolling) {
                            clearSelectionAnim();
                        }
                        isScrolling = false;
                        cancelTimer();
                    }

                    // The hit test uses the card's center, not the finger.
                    MoveInfo target = findViewAt(centerX, centerY);

                    if (target != null) {
                        startAnimSwap(target);
                        // The hit result, possibly rewritten by startAnimSwap, is where endDrag
                        // will drop the card; the dragged view is stored under the new hole's key.
                        pendingTarget = target;
                        emptyPosition = target.position;
                        views.put(emptyPosition, dragView);
                    }
                    invalidate();
                }
                break;
            default:
                break;

        }
        // The event is consumed, and intercepted when called from onInterceptTouchEvent, only
        // while a card is selected.
        return hasSelection();
    }

}

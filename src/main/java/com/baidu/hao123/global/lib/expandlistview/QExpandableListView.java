/*
 * Extends ExpandableListView with a sticky group header and accordion-style expanding, where
 * opening one group closes the others. After each layout and scroll, the group and child of the
 * first visible row are asked of the adapter's getChildState, and updateStickyHeader uses the
 * answer to hide, pin or push up the header view, which dispatchDraw then paints over the rows.
 * Expand states live in the adapter through GroupExpandStateHolder, so setAdapter must receive an
 * adapter that implements that interface. Group clicks and taps on the visible header both update
 * those states and expand or collapse the matching group.
 */
package com.baidu.hao123.global.lib.expandlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.baidu.hao123.global.util.Logger;

public class QExpandableListView extends ExpandableListView implements OnScrollListener,
        OnGroupClickListener {
    /**
     * Drawn by hand in dispatchDraw rather than added as a child; every header step is skipped
     * while it is null.
     */
    private View headerView;
    private GroupExpandStateHolder groupAdapter;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private float downX;
    private float downY;

    /**
     * Last header state seen in onLayout; starts at -1 so the first layout always resets the
     * header position.
     */
    private int lastHeaderState = -1;

    public QExpandableListView(Context context) {
        this(context, null);
    }

    public QExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view registers itself for its own scroll and group clicks, so outside listeners set
        // later replace this behaviour.
        this.setOnScrollListener(this);
        this.setOnGroupClickListener(this);
    }

    /**
     * 根据首个可见项的位置更新粘着 Header
     */
    private void updateStickyHeader(int groupPosition, int childPosition) {
        // Nothing to draw without a header, an adapter or any groups.
        if (headerView == null || groupAdapter == null
                || ((ExpandableListAdapter) groupAdapter).getGroupCount() == 0) {
            return;
        }
        int headerState = groupAdapter.getChildState(groupPosition,
                childPosition);
        switch (headerState) {
        case 0:
            headerVisible = false;
            break;
        case 1: // 显示 Header
            groupAdapter.bindGroupView(headerView, groupPosition);
            // Relayout only when moved, avoiding a layout on every scroll step.
            if (headerView.getTop() != 0) {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
            headerVisible = true;
            break;
        case 2: // 处理时显示
            // First visible row is the group's last child: as it scrolls out, the header is
            // shifted up with it; with header height 40 and row bottom 25, y = -15 and the header
            // spans -15 to 25.
            View firstView = getChildAt(0);
            int bottom = firstView.getBottom();
            int viewHeight = headerView.getHeight();
            int y;
            if (bottom < viewHeight) {
                y = bottom - viewHeight;
            } else {
                y = 0;
            }
            groupAdapter.bindGroupView(headerView, groupPosition);
            if (headerView.getTop() != y) {
                headerView.layout(0, y, headerWidth, headerHeight + y);
            }
            headerVisible = true;
            break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Header drawn after the rows so it stays on top.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int group, long id) {
        // Accordion rule: expanding one group first collapses every other group marked 1, so only
        // one stays open.
        if (groupAdapter.getGroupState(group) == 0) {
            for (int i = 0; i < this.getExpandableListAdapter().getGroupCount(); i++) {
                if (i != group && groupAdapter.getGroupState(i) == 1) {
                    groupAdapter.setGroupState(i, 0);
                    parent.collapseGroup(i);
                }
            }
            groupAdapter.setGroupState(group, 1);
            parent.expandGroup(group);
            parent.setSelectedGroup(group);
            // Returning true in both branches stops the default toggle, so only the states set
            // here apply.
            return true;
        } else if (groupAdapter.getGroupState(group) == 1) {
            groupAdapter.setGroupState(group, 0);
            parent.collapseGroup(group);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The first visible flat position is converted to its packed group and child; a group row
        // gives child -1.
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packedPosition);
        int childPosition = getPackedPositionChild(packedPosition);

        if (headerView != null && groupAdapter != null) {
            int state = groupAdapter.getChildState(groupPosition, childPosition);
            // On a state change the header is put back at the top before updateStickyHeader may
            // offset it again.
            if (state != lastHeaderState) {
                lastHeaderState = state;
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        }
        updateStickyHeader(groupPosition, childPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs; its size is also the touch area in
            // onTouchEvent.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Errors from position lookup during scrolling are logged rather than thrown.
        try {
            long packedPosition = getExpandableListPosition(firstVisibleItem);
            updateStickyHeader(getPackedPositionGroup(packedPosition), getPackedPositionChild(packedPosition));
        } catch (Exception e) {
            Logger.error("QExpandListview...onScroll..." + e.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerVisible) {
            float x, y, offsetX, offsetY;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A press inside the header area is consumed so the rows below do not react.
                if (downX <= headerWidth && downY <= headerHeight) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                offsetX = Math.abs(x - downX);
                offsetY = Math.abs(y - downY);
                // A release counts as a header tap only if it is inside the header and moved no
                // more than the header's size from the press.
                if (x <= headerWidth && y <= headerHeight
                        && offsetX <= headerWidth && offsetY <= headerHeight) {
                    if (headerView != null) {
                        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
                        int groupPosition = getPackedPositionGroup(packedPosition);
                        // Toggles the group under the header, keeping the adapter's state in step
                        // with the view.
                        if (groupAdapter.getGroupState(groupPosition) == 1) {
                            collapseGroup(groupPosition);
                            groupAdapter.setGroupState(groupPosition, 0);
                        } else {
                            expandGroup(groupPosition);
                            groupAdapter.setGroupState(groupPosition, 1);
                        }
                        this.setSelectedGroup(groupPosition);
                    }
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Cast fails for adapters that do not implement GroupExpandStateHolder.
        groupAdapter = (GroupExpandStateHolder) adapter;
        // 设置历史记录展开
        groupAdapter.setGroupState(0, 1);
        this.expandGroup(0);
        this.setSelectedGroup(0);
    }
}

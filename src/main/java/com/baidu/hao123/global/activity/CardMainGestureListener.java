/*
 * Turns horizontal flings into sliding-menu actions for CardMainActivity: a fast left swipe closes
 * an open menu, and a right swipe on page 0 opens it and then notifies the activity through
 * onMenuOpened.
 */
package com.baidu.hao123.global.activity;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.hao123.global.util.Logger;

/**
 * 手势识别功能实现，滑出菜单
 */
final class CardMainGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CardMainActivity activity;

    CardMainGestureListener(final CardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        try {
            // Flings that travel more than 250 px vertically are treated as vertical and ignored.
            if (Math.abs(e1.getY() - e2.getY()) > 250.0F) {
                return false;
            }

            Logger.info("CardMainActivity",
                    "onFling...velocityX = " + velocityX + ",velocityY ="
                            + velocityY + ",(e1.getX() - e2.getX()) ="
                            + (e1.getX() - e2.getX()));

            if (e1.getX() - e2.getX() > 120.0F
                    && Math.abs(velocityX) > 200.0F) {
                // 向左滑动，关闭菜单
                if (activity.getSlidingMenu().isOpen()) {
                    activity.getSlidingMenu().close();
                }
            } else if (e2.getX() - e1.getX() > 60.0F
                    && Math.abs(velocityX) > 100.0F
                    && activity.currentPage == 0 && !activity.getSlidingMenu().isOpen()
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                // Opening needs more than 60 px of rightward travel, a speed above 100, page 0, a
                // closed menu and an SDK newer than GINGERBREAD_MR1; e.g. x going from 300 to 380
                // at 150 px/s passes.
                activity.getSlidingMenu().setMode(1);

                activity.getSlidingMenu().open();
                CardMainActivity.onMenuOpened(activity);
            }
        } catch (Exception e) {
            Logger.error("CardMainActivity", "MyGestureDetector...dispatchTouchEvent..e = "
                    + e.getMessage());
        }
        // false is returned on every path, including after a caught exception, so the fling is
        // never reported as consumed.
        return false;
    }
}

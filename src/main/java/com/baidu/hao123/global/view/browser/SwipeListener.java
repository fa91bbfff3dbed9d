/*
 * Callbacks WebViewEx uses to report edge swipes, scroll position and vertical drag offset.
 */
package com.baidu.hao123.global.view.browser;

public interface SwipeListener
{
    void onSwipeBack();

    void onSwipeForward();
    
    void onScrolled(int scrollY);
    
    boolean onVerticalScroll(float offset);
}

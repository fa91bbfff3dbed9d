package com.baidu.hao123.global.view.menu;

/**
 * Notified when a button of the menu is selected.
 *
 */
public interface OnTabSelectedListener
{
    /**
     * Triggered when the menu tab is selected.
     * 
     * @param buttonId
     *            The ID of the menu button.
     */
    void onTabSelected(int buttonId);
}

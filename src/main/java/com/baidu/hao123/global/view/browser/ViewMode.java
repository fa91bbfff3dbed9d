/*
 * The two page kinds a browser view can show, with no data attached.
 */
package com.baidu.hao123.global.view.browser;

/**
 * 页面类型
 */
public enum ViewMode
{
    Home, Web
}

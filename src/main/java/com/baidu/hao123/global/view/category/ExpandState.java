/*
 * Two-value state: either expanded or collapsed.
 */
package com.baidu.hao123.global.view.category;

public enum ExpandState {

    EXPAND,

    COLLAPSE
}

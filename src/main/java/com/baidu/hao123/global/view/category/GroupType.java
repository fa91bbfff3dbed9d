/*
 * Picks how a CategoryGroup is parsed and which layout renders it.
 */
package com.baidu.hao123.global.view.category;

public enum GroupType {

    POPULAR,

    NORMAL
}

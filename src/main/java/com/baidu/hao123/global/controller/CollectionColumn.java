/*
 * Columns of the BrowsingCollection table; pid stores the create time and gesture stores the
 * item's source.
 */
package com.baidu.hao123.global.controller;

public enum CollectionColumn
{
    _id,
    url,
    title,
    position,
    time_stamp,
    pid,
    gesture
}

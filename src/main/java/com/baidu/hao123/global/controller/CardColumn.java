/*
 * Column names of the quickdial card table, used through name() or string concatenation.
 */
package com.baidu.hao123.global.controller;

public enum CardColumn
{
    _id,
    position,
    type,
    title,
    url,
    imgKey,
    logoState,
    domain,
    span,
    style,
    specifyKey,
    specifyData,
    lang
}

package com.baidu.hao123.global.controller;

/**
 * The history table column.
 * 
 */
public enum HistoryColumn {

    /**
     * Constant names are used verbatim through name() as the column names of the browsingHistory
     * table, so renaming one changes the column it refers to.
     */
    _id,
    url,
    title,
    time_stamp,
    come_from
}

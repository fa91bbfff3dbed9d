package com.baidu.hao123.global.model;

/**
 * all supported search engines.
 */
public enum SearchEngine {
    /**
     * The order of the constants gives their ordinals.
     */
    GOOGLE, YAHOO, BING
}

/*
 * Enumerates the language choices, with UNDEFINE as the first constant.
 */
package com.baidu.hao123.global.model;

public enum Language {
    UNDEFINE, ENGLISH, PORTUGUESE, INDONESIAN, JAPANESE, THAI, ENGLISH_INDIA,Arabic
}

/*
 * The three capture-loop states that CaptureHandler moves between.
 */
package com.baidu.hao123.global.barcode;

enum DecodeState {
    PREVIEW, SUCCESS, DONE
}

package com.baidu.hao123.global.barcode;

/**
 * A decoded barcode: the text made from the decoder's bytes.
 */
final class Result {

    private final String text;

    Result(final String text, final byte[] rawBytes) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

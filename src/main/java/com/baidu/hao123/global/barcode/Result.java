package com.baidu.hao123.global.barcode;

/**
 * A decoded barcode: the text made from the decoder's bytes, and the bytes themselves.
 */
final class Result {

    private final String text;
    private final byte[] rawBytes;

    Result(final String text, final byte[] rawBytes) {
        this.text = text;
        this.rawBytes = rawBytes;
    }

    @Override
    public String toString() {
        return text;
    }
}

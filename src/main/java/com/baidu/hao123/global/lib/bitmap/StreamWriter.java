package com.baidu.hao123.global.lib.bitmap;

import java.io.OutputStream;

/**
 * A false return from writeTo reports that the source was not written.
 */
public interface StreamWriter {
    /**
     * Writes to an OutputStream.
     * @param source the source string.
     * @param os The OutputStream.
     * @return the result of the write.
     */
    boolean writeTo(String source, OutputStream os);
}

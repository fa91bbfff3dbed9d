package com.baidu.hao123.global.lib.bitmap;

import java.io.OutputStream;

/**
 * A false return from writeTo reports that the string was not written.
 */
public interface StreamWriter {
    /**
     * Writes to an OutputStream.
     * @param string the source string.
     * @param os The OutputStream.
     * @return the result of the write.
     */
    boolean writeTo(String string, OutputStream os);
}

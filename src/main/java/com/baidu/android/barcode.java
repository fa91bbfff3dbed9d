/*
 * Declares a native pixel decoder whose library is loaded when the class initializes.
 */
package com.baidu.android;

public final class barcode {

    public static native byte[] decode(int[] pixels, int width,
        int height);

    static  {
        System.loadLibrary("");
    }
}

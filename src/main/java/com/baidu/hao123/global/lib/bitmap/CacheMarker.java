/*
 * Declares an empty interface with no methods in the bitmap package.
 */
package com.baidu.hao123.global.lib.bitmap;

public interface CacheMarker {


}

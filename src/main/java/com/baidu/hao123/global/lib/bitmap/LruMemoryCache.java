package com.baidu.hao123.global.lib.bitmap;

/**
 * Default {@link CacheMarker} of the config; the decoded bitmaps themselves are held by
 * {@link BitmapCache}.
 */
final class LruMemoryCache implements CacheMarker {
}

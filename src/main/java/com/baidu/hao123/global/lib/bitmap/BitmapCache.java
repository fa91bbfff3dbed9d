package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The decoded bitmaps: a memory cache of at most memCacheSize bytes over a disk cache of at most
 * diskCacheSize bytes.
 */
public class BitmapCache {
    private final CacheParams params;

    private final LruCache<String, Bitmap> memCache;

    private final File diskDir;

    private boolean diskReady = false;

    BitmapCache(final CacheParams params) {
        this.params = params;
        this.diskDir = new File(params.diskCacheDir);
        this.memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(final String key, final Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * @return the bitmap of the key from memory, or null
     */
    public Bitmap getBitmap(final String key) {
        return memCache.get(key);
    }

    /**
     * Same as {@link #getBitmap(String)}.
     */
    public Bitmap get(final String key) {
        return getBitmap(key);
    }

    /**
     * Same as {@link #getBitmap(String)}.
     */
    public Bitmap getFromMemory(final String key) {
        return getBitmap(key);
    }

    /**
     * @return the bitmap of the key decoded from the disk cache, or null
     */
    public Bitmap getFallbackBitmap(final String key) {
        File file = new File(diskDir, Md5Utils.md5(key));
        if (!file.exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getPath());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as {@link #getFallbackBitmap(String)}.
     */
    public Bitmap getFromDisk(final String key) {
        return getFallbackBitmap(key);
    }

    /**
     * Puts the bitmap in memory, and on disk when it is not there yet.
     */
    public void putBitmap(final String key, final Bitmap bitmap) {
        memCache.put(key, bitmap);
        if (!diskReady) {
            return;
        }
        File file = new File(diskDir, Md5Utils.md5(key));
        if (file.exists()) {
            return;
        }
        CacheStore.writeWhole(file, new StreamWriter() {
            @Override
            public boolean writeTo(final String source, final OutputStream os) {
                return bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 70, os);
            }
        }, key);
    }

    public void removeBitmap(final String key) {
        memCache.remove(key);
    }

    /**
     * Opens the disk cache.
     */
    public void initCache() {
        if (!diskDir.exists()) {
            diskDir.mkdirs();
        }
        diskReady = diskDir.isDirectory();
    }

    /**
     * Empties the memory cache.
     */
    public void clear() {
        memCache.evictAll();
    }

    /**
     * Empties the disk cache.
     */
    public void clearDisk() {
        File[] list = diskDir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Empties memory and disk.
     */
    public void clearCache() {
        clear();
        clearDisk();
    }

    /**
     * Deletes the oldest disk entries until the disk cache fits in diskCacheSize.
     */
    public void flush() {
        File[] list = diskDir.listFiles();
        if (list == null) {
            return;
        }
        List<File> entries = new ArrayList<File>();
        long total = 0;
        for (File f : list) {
            if (f.isFile()) {
                entries.add(f);
                total += f.length();
            }
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(final File lhs, final File rhs) {
                return Long.compare(lhs.lastModified(), rhs.lastModified());
            }
        });
        for (int i = 0; i < entries.size() && total > params.diskCacheSize; i++) {
            total -= entries.get(i).length();
            entries.get(i).delete();
        }
    }

    /**
     * Empties the memory cache and closes the disk cache.
     */
    public void close() {
        memCache.evictAll();
        diskReady = false;
    }
}

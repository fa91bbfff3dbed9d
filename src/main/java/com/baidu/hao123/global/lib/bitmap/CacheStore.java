package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;

import com.baidu.hao123.global.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the downloaded originals of the images in a folder of at most cacheSize bytes and
 * decodes them at the size asked for.
 */
public class CacheStore {
    /**
     * Set when the storage has no room for the cache of originals; the screens that load images
     * read and reset it.
     */
    public static boolean notEnoughSpace = false;

    private final StreamWriter writer;

    private final File cacheDir;

    private final long cacheSize;

    /**
     * Originals known to be on disk, by url.
     */
    private final Map<String, File> files = new HashMap<String, File>();

    private boolean diskReady = false;

    CacheStore(final StreamWriter writer, final String cachePath, final int cacheSize) {
        this.writer = writer;
        this.cacheDir = new File(cachePath, "original");
        this.cacheSize = cacheSize;
    }

    /**
     * Opens the folder of originals if the storage has room for it.
     */
    void initCache() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.getUsableSpace() > cacheSize) {
            diskReady = true;
        } else {
            Logger.warn("FinalBitmap", "not enough space for the image cache");
            diskReady = false;
            notEnoughSpace = true;
        }
    }

    /**
     * @return the bitmap of the url, from the folder of originals or downloaded; null on failure
     */
    Bitmap loadBitmap(final String url, final DisplayConfig displayConfig) {
        File file;
        synchronized (files) {
            file = files.get(url);
        }
        if (file == null) {
            file = new File(cacheDir, Md5Utils.md5(url));
        }
        if (file.exists()) {
            synchronized (files) {
                files.put(url, file);
            }
            return BitmapDownloader.decodeFile(file.getPath(), displayConfig.getWidth(),
                    displayConfig.getHeight());
        }
        if (!diskReady) {
            return BitmapDownloader.downloadBitmap(url, displayConfig.getWidth(),
                    displayConfig.getHeight());
        }
        if (!writeWhole(file, writer, url)) {
            return null;
        }
        synchronized (files) {
            files.put(url, file);
        }
        return BitmapDownloader.decodeFile(file.getPath(), displayConfig.getWidth(),
                displayConfig.getHeight());
    }

    /**
     * Writes a file through a .tmp beside it, renamed into place once whole.
     * @return false, with nothing left behind, when the write of source failed or the rename
     * failed with no file left in place
     */
    static boolean writeWhole(File file, StreamWriter body, String source) {
        File tmp = null;
        boolean written = false;
        OutputStream os = null;
        try {
            tmp = File.createTempFile(file.getName() + ".tmp", null, file.getParentFile());
            os = new FileOutputStream(tmp);
            written = body.writeTo(source, os);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!written || !tmp.renameTo(file)) {
            if (tmp != null) {
                tmp.delete();
            }
            return written && file.exists();
        }
        return true;
    }

    /**
     * Forgets which originals are on disk; the files stay.
     */
    void clearMemory() {
        synchronized (files) {
            files.clear();
        }
    }

    /**
     * Deletes the oldest originals until the folder fits in cacheSize.
     */
    void flush() {
        File[] list = cacheDir.listFiles();
        if (list == null) {
            return;
        }
        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        if (total <= cacheSize) {
            return;
        }
        Arrays.sort(list, new Comparator<File>() {
            @Override
            public int compare(final File lhs, final File rhs) {
                return Long.compare(lhs.lastModified(), rhs.lastModified());
            }
        });
        for (int i = 0; i < list.length && total > cacheSize; i++) {
            total -= list[i].length();
            list[i].delete();
        }
        clearMemory();
    }
}

package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Downloads and decodes bitmaps, scaled down to a requested size.
 */
final class BitmapDownloader {

    private BitmapDownloader() {
    }

    /**
     * Downloads the url and decodes it no larger than needed for width x height.
     * @return the bitmap, or null when the download or the decoding failed
     */
    static Bitmap downloadBitmap(final String url, final int width, final int height) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!new DiskLruCache().writeTo(url, bos)) {
            return null;
        }
        return decodeBitmap(bos.toByteArray(), width, height);
    }

    static Bitmap decodeBitmap(final byte[] data, final int width, final int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    static Bitmap decodeFile(final String path, final int width, final int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Largest power of two that keeps both sides at least the requested size.
     */
    private static int sampleSize(final BitmapFactory.Options options, final int width, final int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }
}

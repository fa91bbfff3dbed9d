/*
 * Background thread that looks up the favicon URL for a page URL through FileCacheUtils, downloads
 * and decodes that image, composes it into a shortcut icon and posts it to the owning
 * ShortcutController's handler as message 1 with the bitmap as obj. Any exception, from a
 * malformed URL to a network or decode failure, is logged and nothing is posted, so the handler
 * gets no failure message.
 */
package com.baidu.hao123.global.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.hao123.global.util.FileCacheUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ShortcutUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap loading thread as per the given URL.
 */
final class BitmapUrlLoader extends Thread {
    @Override
    public void run() {
        super.run();
        try {
            // Download favicon
            final String favicon = FileCacheUtils.getFaviconUrl(url);
            final URL iconUrl = new URL(favicon);
            final InputStream is = iconUrl.openStream();
            // Decode the bitmap.
            Bitmap bitmap;
            // Closing the stream in finally releases it even when decoding throws; the exception
            // then still reaches the outer catch.
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            bitmap = ShortcutUtil.composeShortcutIcon(bitmap);
            // Posting the decoded bitmap.
            owner.handler.sendMessage(owner.handler.obtainMessage(
                    1, bitmap));
        } catch (Exception e) {
            Logger.error("AddShortcutController", e.getMessage());
        }
    }

    /** The URL. */
    private final String url;

    /**
     * Controller whose handler receives the result.
     */
    private final com.baidu.hao123.global.controller.ShortcutController owner;
    /**
     * Constructor.
     * @param controller the owner.
     * @param url the URL.
     */
    BitmapUrlLoader(final com.baidu.hao123.global.controller.ShortcutController controller, final String url) {
        super();
        this.owner = controller;
        this.url = url;
    }
}

package com.baidu.hao123.global.controller;

import android.graphics.Bitmap;

import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ShortcutUtil;

/**
 * Bitmap loading thread as per the given bytes data.
 */
final class BitmapBytesLoader extends Thread {
    /**
     * Constructor.
     * @param owner the owner.
     * @param data the bytes data.
     */
    BitmapBytesLoader(final com.baidu.hao123.global.controller.ShortcutController owner, 
            final byte[] data) {
        super();
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Same steps as BitmapUrlLoader without the download: decode, compose the icon, post
            // message 1.
            Bitmap bitmap = BitmapUtils.decodeBytes(data);
            bitmap = ShortcutUtil.composeShortcutIcon(bitmap);
            // Posting the decoded bitmap.
            owner.handler.sendMessage(owner.handler.obtainMessage(
                    1, bitmap));
        } catch (Exception e) {
            // Failures are logged under the same tag as BitmapUrlLoader and send no message.
            Logger.error("AddShortcutController", e.getMessage());
        }
    }

    /** The bytes. */
    private final byte[] data;

    /** The owner. */
    private final com.baidu.hao123.global.controller.ShortcutController owner;
}

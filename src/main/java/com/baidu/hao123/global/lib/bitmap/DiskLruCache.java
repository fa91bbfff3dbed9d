/*
 * Implements StreamWriter by opening an HTTP connection to the url and copying the response body
 * into the caller's stream in 8 KB chunks. It returns true only after the whole body has been
 * copied. An IOException is logged and gives false, possibly after part of the body was already
 * written.
 */
package com.baidu.hao123.global.lib.bitmap;

import com.baidu.hao123.global.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes of an image url into the stream a cache entry is written through.
 */
final class DiskLruCache implements StreamWriter {

    @Override
    public boolean writeTo(final String url, final OutputStream os) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting gives up after 10 s and each read after 20 s without data, so a stalled
            // server ends in the IOException path.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Logger.error("FinalBitmap", "download error: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}

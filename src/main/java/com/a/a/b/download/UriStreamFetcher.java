/*
 * Opens a URI as a buffered input stream through a URLConnection with fixed timeouts.
 */
package com.a.a.b.download;

import com.a.a.b.display.BufferedStreamWrapper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;

public final class UriStreamFetcher extends BaseStreamFetcher {

    /**
     * Milliseconds: 5 s to connect and 20 s per read before the connection fails.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 20000;
    
    @Override
    public final InputStream openStream(URI uri) throws IOException {
        URLConnection connection = uri.toURL().openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Buffers 8192 bytes and wraps the result in BufferedStreamWrapper.
        return new BufferedStreamWrapper(new BufferedInputStream(connection.getInputStream(), 8192));
    }

}

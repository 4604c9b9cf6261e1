/*
 * Fetches a URL with a plain GET and returns the whole body decoded as UTF-8. Any status of 400 or
 * above becomes an IOException that carries the code and the URL.
 */
package com.wellavio.piano.tiles.theme.real.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    /**
     * Returns the body of a GET on the URL. A connection failure or an HTTP error status throws.
     */
    public static String readUrl(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getResponseCode sends the request and reads the status. Checking it first replaces
            // the bare exception that getInputStream would raise for an error status with one
            // naming the code and the URL.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads 8 KB at a time until read returns -1 at the end of the stream, so the
                // whole body ends up in memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoding happens only after every byte has arrived, so a multi-byte UTF-8
                // character split across two reads stays whole.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Running in finally, this releases the connection both after a return and after a
            // throw.
            connection.disconnect();
        }
    }
}

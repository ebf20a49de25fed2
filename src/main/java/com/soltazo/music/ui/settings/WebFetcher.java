/*
 * Downloads a URL's whole body into memory and returns it decoded as UTF-8, with surrounding
 * whitespace trimmed.
 */
package com.soltazo.music.ui.settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET that returns the response body as text.
 */
public class WebFetcher {

    public String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws for an error status, FileNotFoundException for a missing resource,
        // which ReceiverService reports as an unknown key.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after all bytes are in, keeps a multi-byte character split across two
            // 4096-byte reads intact; trim drops a trailing newline.
            return out.toString("UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}

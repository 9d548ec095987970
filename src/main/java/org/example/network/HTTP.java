/*
 * Sends one POST per call to a fixed URL through HttpURLConnection, and packs the status, body
 * text and response headers into an HTTPResult. The URL is parsed only inside Post, so a malformed
 * one fails there and not in the constructor.
 */
package org.example.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Posts a body to one URL and returns the answer.
 */
public class HTTP {
    private final String url;

    public HTTP(String url) {
        this.url = url;
    }

    /**
     * Sends every header of the map and the cookie, writes the data as the UTF-8 body, and reads
     * the answer, from the error stream when the status is 400 or more.
     */
    public HTTPResult Post(HashMap<String, String> headers, String data, String cookie) throws IOException, URISyntaxException {
        HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL().openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The map is applied first, so the Cookie line after it replaces any Cookie entry the map
        // holds.
        headers.forEach(conn::setRequestProperty);
        conn.setRequestProperty("Cookie", cookie);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        HTTPResult result = new HTTPResult();
        result.status = conn.getResponseCode();
        // getInputStream throws for a status of 400 or more, which is why the error stream is used
        // instead. For example, a 412 answer is read from there.
        try (InputStream in = result.status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            result.retData = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        result.retHeaders = conn.getHeaderFields();
        return result;
    }
}

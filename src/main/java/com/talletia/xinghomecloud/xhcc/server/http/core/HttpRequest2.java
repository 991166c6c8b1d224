/*
 * Parses one HTTP request from a raw stream. read pulls header lines through readLine until the
 * blank line and keeps only the Content-Length value. It then fills a byte array of exactly that
 * size, and getInputStream replays that array as a fresh stream on every call. The request line
 * and all other headers are read and dropped.
 */
package com.talletia.xinghomecloud.xhcc.server.http.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * One HTTP request read off a connection: its body, as many bytes as Content-Length gives.
 */
public class HttpRequest2 {
    private final byte[] body;

    private HttpRequest2(byte[] body) {
        this.body = body;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(body);
    }

    /** Reads the request line and headers, then the body. */
    public static HttpRequest2 read(InputStream in) throws IOException {
        // Stays 0 when no Content-Length header appears, giving an empty body; a non-numeric value
        // makes parseInt throw NumberFormatException.
        int length = 0;
        // The first line read is the request line, which is skipped like any other non-matching
        // header; the loop ends at the first empty line.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
            }
        }
        byte[] body = new byte[length];
        // A single read may return fewer bytes than asked, so this keeps reading at offset read;
        // with length 10, reads of 6 then 4 finish after two calls.
        for (int read = 0, n; read < length; read += n) {
            if ((n = in.read(body, read, length - read)) < 0) {
                throw new IOException("request body ends early");
            }
        }
        return new HttpRequest2(body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Every '\r' is dropped, so lines ending in CRLF or in a bare LF give the same text.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("request ends in its headers");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}

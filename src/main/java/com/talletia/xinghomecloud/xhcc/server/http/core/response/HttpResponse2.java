package com.talletia.xinghomecloud.xhcc.server.http.core.response;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A JSON answer of the embedded HTTP server.
 */
public class HttpResponse2 {
    private final String body;

    private HttpResponse2(String body) {
        this.body = body;
    }

    public static HttpResponse2 newResponse(String body) {
        return new HttpResponse2(body);
    }

    /** Writes it as "200 OK" with its JSON body; a missing response as an empty body. */
    public static void write(HttpResponse2 response, OutputStream out) throws IOException {
        byte[] body = (response == null ? "" : response.body).getBytes("UTF-8");
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    @Override
    public String toString() {
        return body;
    }
}

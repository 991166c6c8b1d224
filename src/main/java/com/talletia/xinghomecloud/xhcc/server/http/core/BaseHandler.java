package com.talletia.xinghomecloud.xhcc.server.http.core;

import com.talletia.xinghomecloud.xhcc.server.http.core.response.HttpResponse2;

/**
 * Answers the requests that the embedded HTTP server (service.HttpService) receives.
 */
public abstract class BaseHandler {

    /** The answer to one request, or null when there is none. */
    public abstract HttpResponse2 handleRequest(HttpRequest2 request);
}

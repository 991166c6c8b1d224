/*
 * Holds the outcome of one POST made by HttpPoster: status code, reply body, error code and a
 * state value.
 */
package com.talletia.xinghomecloud.xhcc.net;

public final class HttpResult {

    private int statusCode;
    private String body;
    /**
     * Holds "-1" or the server's err_code when HttpPoster sets it, and stays null otherwise.
     */
    private String errorCode;
    private int state;

    public final void setState(int value) {
        state = value;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(String obj) {
        errorCode = obj;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String obj) {
        body = obj;
    }

    public final void setStatusCode(int code) {
        statusCode = code;
    }
}

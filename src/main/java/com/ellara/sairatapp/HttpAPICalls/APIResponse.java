/*
 * Holds one HTTP reply as ServiceHandler builds it: the status code and the whole body decoded as
 * UTF-8, or empty when no body was sent.
 */
package com.ellara.sairatapp.HttpAPICalls;

/**
 * The status code and body text of one reply from the server.
 */
public class APIResponse {
    private int statusCode;
    private String body;

    public APIResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}

/*
 * Sends one HTTP request, reads the whole reply body and returns it with the status as an
 * APIResponse. The connection is closed whether the call succeeds or fails. Any IOException from
 * connecting, writing or reading reaches the caller.
 */
package com.ellara.sairatapp.HttpAPICalls;

import org.json.simple.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one HTTP call: method 1 is a GET, method 2 a POST of the JSON body. Runs on the calling
 * thread, so the request classes call it from doInBackground.
 */
public class ServiceHandler {
    /**
     * Any method value other than POST leaves HttpURLConnection at its default GET.
     */
    public static final int POST = 2;

    public APIResponse makeServiceCall(String url, int method) throws IOException {
        return makeServiceCall(url, method, null);
    }

    public APIResponse makeServiceCall(String url, int method, JSONObject json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // A null json still sends a POST, with an empty body and the JSON content type.
                out.write((json == null ? "" : json.toJSONString()).getBytes("UTF-8"));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            // getInputStream throws for codes from 400 up, so those bodies come from the error
            // stream. That stream can be null, and the body then stays empty.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new APIResponse(statusCode, body.toString("UTF-8"));
        } finally {
            // Runs after success and after an IOException alike, so no connection is left open.
            connection.disconnect();
        }
    }
}

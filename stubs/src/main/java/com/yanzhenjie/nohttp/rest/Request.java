/*
 * Stand-in for NoHttp's Request: what the app sets on a request, read back by
 * AsyncRequestExecutor when it builds the OkHttp call.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Headers headers = new Headers();
    final Map<String, File> files = new LinkedHashMap<>();
    String jsonBody;
    int connectTimeout = 10_000;
    int readTimeout = 10_000;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Turns the response body into the request's result type. */
    abstract T parseResponse(byte[] body);

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** A file makes the body multipart/form-data, with the file under this key. */
    public void add(String key, File file) {
        files.put(key, file);
    }

    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }
}

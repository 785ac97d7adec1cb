/*
 * Stand-in for NoHttp's RequestMethod: the HTTP methods that the app sends.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET("GET"), POST("POST"), PUT("PUT");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

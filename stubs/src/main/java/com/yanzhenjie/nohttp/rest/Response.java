/*
 * Stand-in for NoHttp's Response: the status and parsed body of a completed request, or the
 * exception of one that got no answer (status -1).
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception != null ? String.valueOf(exception) : code + " " + result;
    }
}

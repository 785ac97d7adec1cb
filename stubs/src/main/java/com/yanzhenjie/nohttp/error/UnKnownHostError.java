/*
 * Stand-in for NoHttp's UnKnownHostError, which AsyncRequestExecutor reports in place of OkHttp's exception.
 */
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {
    public UnKnownHostError(Throwable cause) {
        super(cause);
    }
}

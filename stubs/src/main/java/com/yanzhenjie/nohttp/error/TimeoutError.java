/*
 * Stand-in for NoHttp's TimeoutError, which AsyncRequestExecutor reports in place of OkHttp's exception.
 */
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}

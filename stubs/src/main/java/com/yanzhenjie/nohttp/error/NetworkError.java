/*
 * Stand-in for NoHttp's NetworkError, which AsyncRequestExecutor reports in place of OkHttp's exception.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}

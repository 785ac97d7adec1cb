/*
 * Stand-in for NoHttp's SimpleResponseListener. onSucceed gets every answered request, whatever
 * its status; onFailed gets those that got no answer. Both run on the main thread.
 */
package com.yanzhenjie.nohttp.rest;

public abstract class SimpleResponseListener<T> {

    public void onSucceed(int what, Response<T> response) {
    }

    public void onFailed(int what, Response<T> response) {
    }
}

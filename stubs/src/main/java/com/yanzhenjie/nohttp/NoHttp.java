/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves. Only the members that the
 * app calls are here; requests really go over HTTP through OkHttp (see AsyncRequestExecutor).
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

public class NoHttp {

    /**
     * The real library keeps the context for its cache and cookie stores; this stand-in has
     * neither, so there is nothing to set up.
     */
    public static void initialize(Context context) {
    }
}

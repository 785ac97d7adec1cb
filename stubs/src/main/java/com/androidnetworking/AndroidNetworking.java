/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves. The app
 * only initializes it and sends no request through it, so there is nothing to keep.
 */
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    public static void initialize(Context context, OkHttpClient okHttpClient) {
    }
}

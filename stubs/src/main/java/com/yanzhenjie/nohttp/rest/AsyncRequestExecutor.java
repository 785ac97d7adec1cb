/*
 * Stand-in for NoHttp's AsyncRequestExecutor: sends each request for real through OkHttp and
 * delivers its answer on the main looper, as NoHttp does.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Each call derives a client from the shared OkHttpClient with that request's connect and read
 * timeouts, copies its headers, and gives every method but GET a body: the JSON text if one was
 * set, else a multipart form of the added files, else an empty body. An answer of any status goes
 * to onSucceed, with the body parsed on OkHttp's thread, while an IOException goes to onFailed as
 * status -1, wrapped by the error method.
 */
public enum AsyncRequestExecutor {
    INSTANCE;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void execute(int what, Request<T> request, SimpleResponseListener<T> listener) {
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        String method = request.getRequestMethod().getValue();
        builder.method(method, method.equals("GET") ? null : body(request));

        timed.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                byte[] body = response.body() != null ? response.body().bytes() : new byte[0];
                Response<T> result = new Response<>(response.code(), request.parseResponse(body), null);
                response.close();
                mainHandler.post(() -> listener.onSucceed(what, result));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Response<T> result = new Response<>(-1, null, error(e));
                mainHandler.post(() -> listener.onFailed(what, result));
            }
        });
    }

    private static RequestBody body(Request<?> request) {
        if (request.jsonBody != null) {
            return RequestBody.create(JSON, request.jsonBody);
        }
        if (request.files.isEmpty()) {
            return RequestBody.create(null, new byte[0]);
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> file : request.files.entrySet()) {
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(BINARY, file.getValue()));
        }
        return multipart.build();
    }

    /** NoHttp reports its own error types, which the app tells apart. */
    private static Exception error(IOException e) {
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e);
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e);
        }
        return new NetworkError(e);
    }
}

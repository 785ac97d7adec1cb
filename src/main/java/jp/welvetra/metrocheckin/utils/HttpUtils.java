/*
 * Sends NoHttp requests asynchronously with 15-second connect and read timeouts and turns each
 * outcome into a call on an HttpRunnable. send shows a progress dialog with the wait text before
 * executing and dismisses it in either callback, while sendQuiet does neither. Both pass completed
 * responses to success, which splits on status 200, and failures to failed, which flags network
 * errors. isOnline is a separate, blocking reachability probe.
 */
package jp.welvetra.metrocheckin.utils;

import android.content.Context;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.AsyncRequestExecutor;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.net.InetSocketAddress;
import java.net.Socket;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.widgets.CustomProgressDialog;

/**
 * http request and response
 */

public class HttpUtils {
    /**
     * Milliseconds, applied to both the connect and the read timeout of each request.
     */
    private final static int TIMEOUT = 15000;

    private CustomProgressDialog mCustomProgressDialog;
    private Context context;
    /**
     * onGoodResponse is only for HTTP 200, onBadResponse for any other completed response, and
     * onFailed when no response came. isNetworkError is true for unknown host, timeout or network
     * errors.
     */
    public interface HttpRunnable {
        void onGoodResponse(Response<String> response);
        void onBadResponse(Response<String> response);
        void onFailed(boolean isNetworkError);
    }

    public HttpUtils(Context c) {
        context = c;
        // One dialog per instance is shared by every send call, so overlapping sends show and
        // dismiss the same dialog.
        mCustomProgressDialog = new CustomProgressDialog(context);
    }

    public void send(final Request request, final HttpRunnable runnable) {
        Logger.d(this, "url:"+request.url());
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.show(context.getString(R.string.wait));
        }
        request.setConnectTimeout(TIMEOUT);
        request.setReadTimeout(TIMEOUT);
        // The what value is 0 for every request, so it cannot tell requests apart; the listener
        // closes over request and runnable instead.
        AsyncRequestExecutor.INSTANCE.execute(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i(HttpUtils.this, "response("+request.url()+"):"+response.toString());
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismissDialog();
                }
                success(response, runnable);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception e = response.getException();
                Logger.e(HttpUtils.this, "responseCode: "+response.responseCode(), e);
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismissDialog();
                }
                failed(runnable, e);
            }
        });
    }

    public void onPause() {
        mCustomProgressDialog.onPause();
    }

    public CustomProgressDialog get_dialog() {
        return mCustomProgressDialog;
    }

    public void sendQuiet(final Request request, final HttpRunnable runnable) {
        Logger.d(this, "url:"+request.url());
        request.setConnectTimeout(TIMEOUT);
        request.setReadTimeout(TIMEOUT);
        AsyncRequestExecutor.INSTANCE.execute(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i(HttpUtils.this, "response:"+response.toString());
                success(response, runnable);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception e = response.getException();
                Logger.e(HttpUtils.this, "responseCode: "+response.responseCode(), e);
                failed(runnable, e);
            }
        });
    }

    private void success(Response<String> response, HttpRunnable runnable) {
        // Only exactly 200 is good; 204, 304 or any other code delivered through onSucceed goes to
        // onBadResponse.
        if (response.responseCode() == 200) {
            // A null runnable is allowed; the response is then dropped after logging.
            if (runnable != null) {
                runnable.onGoodResponse(response);
            }
        } else {
            if (runnable != null) {
                runnable.onBadResponse(response);
            }
        }
    }

    private void failed(HttpRunnable runnable, Exception e) {
        if (runnable != null) {
            // Any other exception, or a null one, yields false, reporting a failure that is not
            // network-related.
            runnable.onFailed(e instanceof UnKnownHostError || e instanceof TimeoutError || e instanceof NetworkError);
        }
    }

    public static boolean isOnline() {
        try {
            Socket sock = new Socket();
            // Opens a TCP connection to a public DNS server on port 53 and blocks the calling
            // thread for up to 1500 ms; any exception, timeout included, means offline.
            sock.connect(new InetSocketAddress("8.8.8.8", 53), 1500);
            sock.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}

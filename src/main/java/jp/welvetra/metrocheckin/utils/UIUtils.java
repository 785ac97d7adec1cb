package jp.welvetra.metrocheckin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yanzhenjie.nohttp.rest.StringRequest;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.utils.log.BadResponseHelper;

public class UIUtils {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void networkErrorPrompt(@Nullable StringRequest request, boolean networkError, Activity activity) {
        networkErrorPrompt(request, networkError, activity, null);
    }

    /**
     * For a request that got no answer. networkError is true when the network itself failed
     * (unknown host, time-out, no connection), false for any other failure. request is null for
     * calls that are not NoHttp requests, which then go unreported.
     */
    public static void networkErrorPrompt(@Nullable StringRequest request, boolean networkError, Activity activity,
                                          @Nullable DialogInterface.OnClickListener onOk) {
        if (request != null) {
            BadResponseHelper.logFailedRequest(activity, request);
        }
        CommonUtils.promptError(activity,
                activity.getString(networkError ? R.string.network_error_err005 : R.string.server_error_err019), onOk);
    }
}

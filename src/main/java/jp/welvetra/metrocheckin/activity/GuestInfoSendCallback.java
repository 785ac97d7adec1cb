/*
 * Handles the reply to GuestInfoActivity's PUT of the guest list. A 204 treated as success routes
 * through the activity's onUploadInfoFinished with the same list, and a failure shows a network
 * prompt. Every non-good outcome then re-enables Confirm and closes the wait dialog.
 */
package jp.welvetra.metrocheckin.activity;

import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.HttpUtils;
import jp.welvetra.metrocheckin.utils.Logger;
import jp.welvetra.metrocheckin.utils.UIUtils;
import jp.welvetra.metrocheckin.utils.log.BadResponseHelper;

class GuestInfoSendCallback implements HttpUtils.HttpRunnable {

    final GuestInfoActivity activity;
    final StringRequest request;
    /**
     * The list that was sent, handed back unchanged to onUploadInfoFinished.
     */
    final List guestInfoList;

    GuestInfoSendCallback(GuestInfoActivity activity, StringRequest request, List guestInfoList) {
        this.activity = activity;
        this.request = request;
        this.guestInfoList = guestInfoList;
    }

    @Override
    public void onGoodResponse(Response<String> response) {
    }

    /**
     * onGoodResponse does nothing, so the success step runs only through the helper's callback
     * below. Confirm is enabled and the dialog dismissed after the helper returns.
     */
    @Override
    public void onBadResponse(Response<String> response) {
        // A 204 response counts as success
        BadResponseHelper.onBadResponse(activity, request, response, Constants.SERVER_RESPONSE_204, () -> {
            Logger.d(activity, "onGoodResponse " + response);
            // Routes to the next guest, the video-call screen or passport capture.
            activity.onUploadInfoFinished(guestInfoList);
        });
        activity.btnConfirmClickEnable();
        if (activity.mCustomProgressDialog != null) {
            activity.mCustomProgressDialog.dismissDialog();
        }
    }

    @Override
    public void onFailed(boolean isNetworkError) {
        // Shows the network error prompt for this request and tells network errors apart from
        // other failures; the user can then tap Confirm again.
        UIUtils.networkErrorPrompt(request, isNetworkError, activity);
        activity.btnConfirmClickEnable();
        if (activity.mCustomProgressDialog != null) {
            activity.mCustomProgressDialog.dismissDialog();
        }
    }
}

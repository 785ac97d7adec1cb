/*
 * Error prompts, toasts and the reservation API's URLs. Each error method first writes its message
 * at error level through LogRecorder, then shows it. toastNoRecord is the one way here to show a
 * message without that log line. Every dialog goes through show(), which dismisses the one held in
 * sAlertDialog before showing the next, so at most one is open. The URL builders share one base:
 * the server URL, api/v1/reservations/ and the encoded reservation code.
 */
package jp.welvetra.metrocheckin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import jp.welvetra.metrocheckin.bean.GuestInfo;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;
import jp.welvetra.metrocheckin.view.CustomErrorDialog;

/**
 * Prompts, toasts and the server's addresses. Every error shown to the guest is also written to
 * the log file at error level, which is what the log statistics count as errors.
 */
public class CommonUtils {

    /** The prompt on screen, so that onPauseAlertDialog can close it when its screen pauses. */
    private static Dialog sAlertDialog;

    public static void toastNoRecord(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void toastError(Context context, String message) {
        // The message is an argument to "%s" rather than the format itself, so a "%" in it is not
        // read as a format specifier.
        LogRecorder.e("%s", message);
        toastNoRecord(context, message);
    }

    public static void promptError(Activity activity, String message) {
        // With a null listener, OK only closes the dialog.
        promptError(activity, message, null);
    }

    public static void promptError(Activity activity, String message, @Nullable DialogInterface.OnClickListener onOk) {
        LogRecorder.e("%s", message);
        // The dialog is not cancelable, so the guest must press OK. onOk, if given, runs then.
        show(new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk)
                .create());
    }

    /** Unlike promptError, the guest may also cancel; only the button runs onConfirm. */
    public static void promptCancelableError(Activity activity, @StringRes int message, @StringRes int button,
                                             DialogInterface.OnClickListener onConfirm) {
        // The resource is turned into text here only for the log; the dialog itself takes the
        // resource id.
        LogRecorder.e("%s", activity.getString(message));
        show(new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create());
    }

    public static void promptErrorWithDetails(Activity activity, String message, String detailsForUser, String detailsForEmail) {
        LogRecorder.e("%s", message);
        show(new CustomErrorDialog(activity, message, detailsForUser, detailsForEmail));
    }

    public static void onPauseAlertDialog() {
        if (sAlertDialog != null) {
            // The field is cleared after dismissing, so a later call or show() does not dismiss
            // the same dialog again.
            sAlertDialog.dismiss();
            sAlertDialog = null;
        }
    }

    public static Type getGuestInfoListType() {
        // The anonymous subclass keeps the generic argument, so Gson can parse a JSON array into
        // List<GuestInfo.GuestInfoList> rather than into raw maps.
        return new TypeToken<List<GuestInfo.GuestInfoList>>() {
        }.getType();
    }

    /** applicationId is the application the code belongs to, "MD" or "CM". */
    public static String getReservationUrl(String reservationCode, String applicationId) {
        // For example, code "AB 12" and id "MD" give SERVER_URL +
        // "api/v1/reservations/AB%2012?application_id=MD".
        return reservationUrl(reservationCode) + "?application_id=" + Uri.encode(applicationId);
    }

    public static String guestInfoUrl(String reservationCode) {
        return reservationUrl(reservationCode) + "/guest_info";
    }

    public static String getPassportUrl(String reservationCode) {
        return reservationUrl(reservationCode) + "/passport_photos";
    }

    public static String getRecordingUrl(String reservationCode) {
        return reservationUrl(reservationCode) + "/recordings";
    }

    private static String reservationUrl(String reservationCode) {
        // Uri.encode also escapes "/", so a code that contains one stays a single path segment.
        return ServerSettings.SERVER_URL + "api/v1/reservations/" + Uri.encode(reservationCode);
    }

    private static void show(Dialog dialog) {
        // Dismissing first means a new error replaces the open prompt instead of stacking on top
        // of it.
        onPauseAlertDialog();
        sAlertDialog = dialog;
        // The static field holds the dialog, and through it its activity, until the dialog is
        // dismissed.
        dialog.show();
    }
}

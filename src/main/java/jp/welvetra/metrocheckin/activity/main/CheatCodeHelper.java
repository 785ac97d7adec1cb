/*
 * Runs a text-code dialog for maintenance actions on the given activity. A code whose SHA-256
 * matches the stored digest unlocks: it sets the shared static AliveService.ENABLED flag to false
 * and finishes the activity, and lockNow sets the flag back to true. Other codes either show
 * today's log file or mail log files through MailHelper, and the outcome is reported with a toast.
 */
package jp.welvetra.metrocheckin.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okio.ByteString;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.MailAttachmentBean;
import jp.welvetra.metrocheckin.helper.MailHelper;
import jp.welvetra.metrocheckin.service.AliveService;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;
import jp.welvetra.metrocheckin.utils.log.LogFilenameFilter;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

public class CheatCodeHelper {

    // Only the code's SHA-256 is kept, so reading the app package does not give the code away.
    private static final String UNLOCK_CODE_SHA256 = "c8b5715fa7ff0cec821056113926f300ff7a591cf1d0eb2829dc8d07ea8b202a";
    private static final String SHOW_LOG_CODE = "showlog";
    private static final String SEND_LOG_CODE = "sendlog";
    private static final String SEND_ALL_LOG_CODE = "sendalllogs";
    private Activity activity;

    public CheatCodeHelper(Activity activity) {
        this.activity = activity;
    }

    public void openUnlockDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.input_lock_code_title);

        // Set an EditText view to get user input
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
            String value = input.getText().toString();
            // The input itself is not logged, since it may be the unlock code.
            LogRecorder.v("cheat code inputted");
            // The hash is compared first. showlog must match exactly, while the send codes match
            // by prefix, so sendlog2 still mails today's log. sendalllogs does not start with
            // sendlog, because the two differ at the fifth letter (a against l), so it reaches its
            // own branch. Text that matches no code closes the dialog with no effect.
            if (ByteString.encodeUtf8(value).sha256().hex().equals(UNLOCK_CODE_SHA256)) {
                unlockNow();
            } else if (value.equals(SHOW_LOG_CODE)) {
                // The keyboard is hidden before the log dialog opens over this one.
                hideKeyboard(input);
                new AlertDialog.Builder(activity)
                        .setTitle(FileLoggingTree.getTodayFileName())
                        .setMessage(FileLoggingTree.readTodayLogFromFile(activity))
                        .show();
            } else if (value.startsWith(SEND_LOG_CODE)) {
                sendTodayStatEmail();
            } else if (value.startsWith(SEND_ALL_LOG_CODE)) {
                sendAllStatEmail();
            }
        });

        alert.setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
            dialog.cancel();
        });

        alert.show();
        LogRecorder.v("cheat code Dialog opened");
    }


    public void lockNow() {
        // Only toggles the static flag and shows a toast; unlike unlockNow, it leaves the activity
        // open.
        AliveService.ENABLED = true;
        CommonUtils.toastNoRecord(activity, activity.getString(R.string.locked));
        LogRecorder.v("locked");
    }

    public void unlockNow() {
        AliveService.ENABLED = false;
        CommonUtils.toastNoRecord(activity, activity.getString(R.string.unlocked));
        LogRecorder.v("unlocked");
        // Finishing closes the activity that owns this helper, so the dialog's host goes away too.
        activity.finish();
    }

    /** Every log file, today's too; each is marked uploaded once the mail API has taken them. */
    @SuppressLint("CheckResult")
    private void sendAllStatEmail() {
        List<MailAttachmentBean> logs = MailHelper.readLogs(activity,
                FileLoggingTree.getLogDir(activity).listFiles(new LogFilenameFilter(true)));
        // readLogs runs on the calling thread before the send starts. The results come back on the
        // main thread, and the files are marked as uploaded only on success, so a failed send
        // leaves them unmarked.
        MailHelper.sendLogs(logs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    FileLoggingTree.markFileAsUploaded(activity, logs);
                    CommonUtils.toastNoRecord(activity, activity.getString(R.string.log_sent));
                }, e -> CommonUtils.toastNoRecord(activity, activity.getString(R.string.log_not_sent)));
    }

    @SuppressLint("CheckResult")
    private void sendTodayStatEmail() {
        // Sends only today's file and, unlike sendAllStatEmail, marks nothing as uploaded. The
        // returned subscription is not kept, which is why the CheckResult warning is suppressed.
        MailHelper.sendLogs(MailHelper.readLogs(activity, FileLoggingTree.getTodayFile(activity)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> CommonUtils.toastNoRecord(activity, activity.getString(R.string.log_sent)),
                        e -> CommonUtils.toastNoRecord(activity, activity.getString(R.string.log_not_sent)));
    }

    public void hideKeyboard(EditText inputTextField) {
        // Uses the field's window token, so the field must still be attached to a window when this
        // runs.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputTextField.getWindowToken(), 0);
    }
}

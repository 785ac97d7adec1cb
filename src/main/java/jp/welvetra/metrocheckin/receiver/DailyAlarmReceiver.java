package jp.welvetra.metrocheckin.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import jp.welvetra.metrocheckin.bean.MailAttachmentBean;
import jp.welvetra.metrocheckin.helper.MailHelper;
import jp.welvetra.metrocheckin.utils.Logger;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;

/**
 * Fires at 09:00, when a log day ends: mails that day's file, and marks it uploaded once the mail
 * API has accepted it, so that MyJobService does not mail it again.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        List<MailAttachmentBean> logs = MailHelper.readLogs(app, FileLoggingTree.getYesterdayFile(app));
        if (logs.isEmpty()) {
            return;
        }
        PendingResult result = goAsync();
        MailHelper.sendLogs(logs).subscribe(() -> {
            FileLoggingTree.markFileAsUploaded(app, logs);
            result.finish();
        }, e -> {
            Logger.e(this, "daily log not mailed: " + e);
            result.finish();
        });
    }
}

package jp.welvetra.metrocheckin.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import jp.welvetra.metrocheckin.bean.MailAttachmentBean;
import jp.welvetra.metrocheckin.helper.MailHelper;
import jp.welvetra.metrocheckin.utils.Logger;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;
import jp.welvetra.metrocheckin.utils.log.LogFilenameFilter;

/**
 * The daily job of JobBuilderHelper: mails every finished log day that is not yet uploaded, for
 * the days whose 09:00 alarm did not get through.
 */
public class MyJobService extends JobService {
    private Disposable sending;

    @Override
    public boolean onStartJob(JobParameters params) {
        List<MailAttachmentBean> logs = MailHelper.readLogs(this,
                FileLoggingTree.getLogDir(this).listFiles(new LogFilenameFilter(false)));
        if (logs.isEmpty()) {
            return false;
        }
        sending = MailHelper.sendLogs(logs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    FileLoggingTree.markFileAsUploaded(this, logs);
                    jobFinished(params, false);
                }, e -> {
                    // The files stay as they are, so the next day's run mails them again.
                    Logger.e(this, "log days not mailed: " + e);
                    jobFinished(params, false);
                });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (sending != null) {
            sending.dispose();
        }
        return true;
    }
}

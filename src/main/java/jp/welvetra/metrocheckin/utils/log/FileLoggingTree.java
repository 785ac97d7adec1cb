/*
 * Timber tree that saves messages tagged SAVE_TO_FILE_TAG into one text file per log day under the
 * app's files/log directory, copies them to Crashlytics and CloudWatch, then hands them to
 * DebugTree for logcat; other messages only become Crashlytics breadcrumbs. A log day starts at
 * 09:00. Each write rewrites the whole file with the newest line first, capped at MAX_LOG_SIZE
 * lines. Static helpers name, read and rename these files for other classes.
 */
package jp.welvetra.metrocheckin.utils.log;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.snatik.storage.Storage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.welvetra.metrocheckin.bean.MailAttachmentBean;
import jp.welvetra.metrocheckin.helper.CloudWatchHelper;

import timber.log.Timber;

public class FileLoggingTree extends Timber.DebugTree {
  private static final String LOG_FILE_DIRECTORY = "log";
  /**
   * The cap counts lines, not bytes: once a file holds 5,000 lines, each write drops the oldest
   * line at the bottom.
   */
  private static final int MAX_LOG_SIZE = 5_000;
  public static final String FILE_NAME_REGULAR_EXPRESSION = "\\d{4}-\\d{2}-\\d{2}";
  public static final String SAVE_TO_FILE_TAG = "SAVE_TO_FILE_TAG";
  /**
   * Matches error lines in the format writeToFile produces, for example 14:03:22(6):  message,
   * since Log.ERROR is 6.
   */
  public static final String LOG_ERROR_LINE_REGEX = String.format("\\A\\d{2}:\\d{2}:\\d{2}\\(%s\\):.*", Log.ERROR);

  public static final int UPDATE_LOG_HOUR_OF_DAY = 9;

  private Context context;
  private CloudWatchHelper cloudWatchHelper;

  public FileLoggingTree(Context context) {
    this.context = context;
    cloudWatchHelper = CloudWatchHelper.getInstance(context);
  }

  @Override
  protected void log(int priority, String tag, @NonNull String message, Throwable t) {
    // Untagged or otherwise tagged messages never reach the file or CloudWatch. Only those other
    // than DEBUG and VERBOSE are kept as Crashlytics breadcrumbs.
    if (TextUtils.isEmpty(tag) || !tag.equals(SAVE_TO_FILE_TAG)) {
      if (priority != Log.DEBUG && priority != Log.VERBOSE) {
        Crashlytics.log(message);
      }
      return;
    }

    Crashlytics.log(priority, "", message);

    long timeMillis = System.currentTimeMillis();
    writeToFile(priority, timeMillis, message);
    cloudWatchHelper.log(priority, timeMillis, message);
    super.log(priority, tag, message, t);
  }

  public static String getFileName(Date date) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    return simpleDateFormat.format(date);
  }

  public static String getTodayFileName() {
    Calendar now = Calendar.getInstance();
    // Before 09:00 the previous date is used. At 08:30 the name is yesterday's date, and from
    // 09:00 it is today's.
    if (now.get(Calendar.HOUR_OF_DAY) < UPDATE_LOG_HOUR_OF_DAY) {
      now.add(Calendar.DAY_OF_YEAR, -1);
    }
    return getFileName(now.getTime());
  }

  public static String getYesterdayFileName() {
    Calendar now = Calendar.getInstance();
    // Shifting the day leaves the hour unchanged, so before 09:00 this goes two calendar days
    // back, always one day before getTodayFileName's result.
    now.add(Calendar.DAY_OF_YEAR, -1);

    if (now.get(Calendar.HOUR_OF_DAY) < UPDATE_LOG_HOUR_OF_DAY) {
      now.add(Calendar.DAY_OF_YEAR, -1);
    }
    return getFileName(now.getTime());
  }

  public static File getTodayFile(Context context) {
    return new File(getLogDir(context), getTodayFileName());
  }

  public static File getYesterdayFile(Context context) {
    return new File(getLogDir(context), getYesterdayFileName());
  }

  private void writeToFile(int priority, long timeMillis, String message) {
    try {
      DateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timeMillis);
      String newLineMsg = String.format("%s(%s):  %s", sdf.format(calendar.getTime()), priority, message);
      String existingFileLogs = readTodayLogFromFile(context);
      // The new line goes first so the file reads newest to oldest. With an empty file only a
      // trailing newline is added, and split drops it.
      List<String> todayLogs = Arrays.asList((newLineMsg + "\n" + existingFileLogs).split("\n"));

      // discard old logs if creates too many
      todayLogs = todayLogs.subList(0, todayLogs.size() <= MAX_LOG_SIZE ? todayLogs.size() : MAX_LOG_SIZE);
      String logOutput = TextUtils.join("\n", todayLogs);

      // FileOutputStream without append truncates, so the trimmed text replaces the whole file. An
      // IOException only reaches logcat.
      FileOutputStream fos = new FileOutputStream(new File(getLogDir(context), getTodayFileName()));
      try (Writer out = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"))) {
        out.write(logOutput);
      }

    } catch (IOException e) {
      Log.e("", "", e);
    }
  }

  public static String readTodayLogFromFile(Context context) {
    return readFile(context, getTodayFile(context));
  }

  public static String readFile(Context context, File file) {
    // A missing or unreadable file yields an empty string, the same as an empty log.
    if (!file.exists()) {
      return "";
    }

    try {
      Storage storage = new Storage(context);
      return storage.readTextFile(file.getPath());
    } catch (Exception e) {
      return "";
    }
  }

  public static void markFileAsUploaded(Context context, List<MailAttachmentBean> localLogFiles) {
    for (MailAttachmentBean mailAttachmentBean : localLogFiles) {
      markFileAsUploaded(context, mailAttachmentBean.localFilename);
    }
  }

  public static void markFileAsUploaded(Context context, String filename) {
    File localLogFile = new File(getLogDir(context), filename);
    // The .uploaded suffix stops the name from matching FILE_NAME_REGULAR_EXPRESSION, so
    // LogFilenameFilter no longer accepts it.
    File uploadedLocalLogFile = new File(getLogDir(context), String.format("%s.uploaded", filename));
    localLogFile.renameTo(uploadedLocalLogFile);
  }

  public static File getLogDir(Context context) {
    File file = new File(context.getFilesDir(), LOG_FILE_DIRECTORY);
    file.mkdirs();
    return file;
  }
}

/*
 * Accepts date-named log files, optionally leaving out the file for the current log day.
 */
package jp.welvetra.metrocheckin.utils.log;

import java.io.File;
import java.io.FilenameFilter;

public class LogFilenameFilter implements FilenameFilter {
  private boolean includeTodayLog = false;
  private String todayLogFilename = "";

  public LogFilenameFilter(boolean includeTodayLog) {
    this.includeTodayLog = includeTodayLog;

    if (!includeTodayLog) {
      // The name is captured once at construction, so a filter kept past 09:00 still excludes the
      // previous log day's file.
      todayLogFilename = FileLoggingTree.getTodayFileName();
    }
  }

  @Override
  public boolean accept(File file, String name) {
    return name.matches(FileLoggingTree.FILE_NAME_REGULAR_EXPRESSION) && (!name.equals(todayLogFilename));
  }
}

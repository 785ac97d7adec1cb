/*
 * Static front for app events that must be persisted. Every call tags the next Timber message with
 * SAVE_TO_FILE_TAG, so FileLoggingTree writes it to file and to CloudWatch.
 */
package jp.welvetra.metrocheckin.utils.log;

import timber.log.Timber;

public class LogRecorder {
  /**
   * Matches the text that inputReservationCode writes, and group 1 captures the code between the
   * brackets.
   */
  public static final String RESERVATION_CODE_REGEX = "reservation code \\[(.*)\\] inputted";
  public static final String CHECKIN_SUCCESS = "checkin finished";
  public static final String SESSION_FINISHED = "session finished";

  public static void v(String message, Object... args) {
    Timber.tag(FileLoggingTree.SAVE_TO_FILE_TAG).v(message, args);
  }

  public static void e(String message, Object... args) {
    Timber.tag(FileLoggingTree.SAVE_TO_FILE_TAG).e(message, args);
  }

  public static void logAddress(String address) {
    // Logged at info priority, unlike the verbose event helpers below.
    Timber.tag(FileLoggingTree.SAVE_TO_FILE_TAG).i("address: %s", address);
  }

  public static void checkinSuccess() {
    v(LogRecorder.CHECKIN_SUCCESS);
  }

  public static void sessionFinished() {
    v(LogRecorder.SESSION_FINISHED);
  }

  public static void inputReservationCode(String reservationCode) {
    v("reservation code [%s] inputted", reservationCode);
  }
}

/*
 * Throwable whose message is the request dump handed to Crashlytics.logException.
 */
package jp.welvetra.metrocheckin.utils.throwable;

public class NetworkRequestError extends Throwable {
  public NetworkRequestError(String detailMessage) {
    super(detailMessage);
  }
}

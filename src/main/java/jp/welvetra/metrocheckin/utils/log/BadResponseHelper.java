/*
 * Turns non-success HTTP responses into error messages and remote log entries. Each public handler
 * maps the status code to a string resource and then either shows a plain error through
 * CommonUtils or falls through to the generic onBadResponse, which opens a details dialog. Logging
 * sends a full request dump to Crashlytics as a NetworkRequestError and to CloudWatchHelper at
 * ERROR level, and it skips 2xx responses.
 */
package jp.welvetra.metrocheckin.utils.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.helper.CloudWatchHelper;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.throwable.NetworkRequestError;

import static android.util.Log.ERROR;
import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

public class BadResponseHelper {
  public interface OnResponseListener {
    void onResponse();
  }

  /**
   * Upload mapping: 400 means the file was rejected and 404 that the reservation was missing, and
   * both are logged here. Any other code goes to the generic handler, which does its own logging.
   */
  public static void onBadUploadResponse(Activity activity, StringRequest request, Response<String> response) {
    if (response.responseCode() == HTTP_BAD_REQUEST) {
      logBadResponse(activity, request, response);
      CommonUtils.promptError(activity, activity.getString(R.string.uploaded_file_invalid_err015));
      return;
    } else if (response.responseCode() == HTTP_NOT_FOUND) {
      logBadResponse(activity, request, response);
      CommonUtils.promptError(activity, activity.getString(R.string.reservation_not_found_err016));
      return;
    }
    BadResponseHelper.onBadResponse(activity, request, response);
  }

  /**
   * 404 gets the no-password message and any other code, 2xx included, gets the key station server
   * error, while logging still skips 2xx.
   */
  public static void onBadKeyStationResponse(Activity activity, StringRequest request, Response<String> response) {
    logBadResponse(activity, request, response);

    if (response.responseCode() == HTTP_NOT_FOUND) {
      CommonUtils.promptError(activity, activity.getString(R.string.keystation_key_no_password_err009));
    } else {
      CommonUtils.promptError(activity, activity.getString(R.string.key_stations_server_error_err011));
    }
  }

  /**
   * Treats one code as an expected outcome. With valid_response_code 409 and a 409 response, it
   * logs and runs onResponseListener instead of showing a dialog; other codes go to the generic
   * handler. The listener must be non-null when the codes match.
   */
  public static void onBadResponse(Activity activity, StringRequest request, Response<String> response, int valid_response_code, OnResponseListener onResponseListener) {
    if (response.responseCode() == valid_response_code) {
      logBadResponse(activity, request, response);
      onResponseListener.onResponse();
      return;
    }
    BadResponseHelper.onBadResponse(activity, request, response);
  }

  public static void onBadResponse(Activity activity, StringRequest request, Response<String> response) {
    logBadResponse(activity, request, response);

    String errorMessage;
    // 401, 403, 404 and 500 get dedicated messages, and every other code, redirects and 2xx
    // included, gets the generic server error.
    switch (response.responseCode()) {
      case HTTP_UNAUTHORIZED:
        errorMessage = activity.getString(R.string.token_not_valid_err001);
        break;
      case HTTP_FORBIDDEN:
        errorMessage = activity.getString(R.string.token_unknown_entity_err002);
        break;
      case HTTP_NOT_FOUND:
        errorMessage = activity.getString(R.string.object_not_found_err018);
        break;
      case HTTP_INTERNAL_ERROR:
        errorMessage = activity.getString(R.string.unexpected_error_err004);
        break;
      default:
        errorMessage = activity.getString(R.string.server_error_err019);
        break;
    }

    // The user summary has the host stripped and carries no headers or body. The full dump, which
    // has both, is passed as the last argument.
    CommonUtils.promptErrorWithDetails(
      activity,
      errorMessage,
      getRequestDetailsForUser(request, response),
      getRequestDetails(request, response));
  }

  public static void logBadResponse(Context context, StringRequest request, Response<String> response) {
    // 200 through 299 count as success and are not reported.
    if (response.responseCode() >= HTTP_OK && response.responseCode() < 300) {
      return;
    }

    String requestDetails = getRequestDetails(request, response);
    Crashlytics.logException(new NetworkRequestError(requestDetails));
    CloudWatchHelper.getInstance(context).log(ERROR, System.currentTimeMillis(), requestDetails);
  }

  /**
   * For requests that got no response, so only the method, URL and headers are reported.
   */
  public static void logFailedRequest(Context context, StringRequest request) {
    String requestDetails = getRequestDetails(request);
    Crashlytics.logException(new NetworkRequestError(requestDetails));
    CloudWatchHelper.getInstance(context).log(ERROR, System.currentTimeMillis(), requestDetails);
  }

  private static String getRequestDetails(StringRequest request, Response<String> response) {
    StringBuilder sb = new StringBuilder();
    sb.append(getRequestDetails(request));
    sb.append("\n");
    sb.append(String.format("Response %s\n", response.responseCode()));
    // An empty or null body is written as NONE.
    sb.append(String.format("Content -> %s", TextUtils.isEmpty(response.get()) ? "NONE" : response.get()));
    return sb.toString();
  }

  private static String getRequestDetails(StringRequest request) {
    return String.format("%s -> %s\n", request.getRequestMethod().getValue(), request.url()) +
        String.format("Headers: %s", request.getHeaders().toJSONString());
  }

  private static String getRequestDetailsForUser(StringRequest request, Response<String> response) {
    return String.format("%s -> %s\n", request.getRequestMethod().getValue(), hideDomainIn(request.url())) +
        String.format("Response %s\n", response.responseCode());
  }

  private static String hideDomainIn(String url) {
    return url.replaceAll("^(?:https?:\\/\\/)?(?:[^@\\/\\n]+@)?(?:www\\.)?([^:\\/?\\n]+)", "");
  }
}

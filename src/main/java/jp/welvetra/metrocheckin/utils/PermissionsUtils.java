package jp.welvetra.metrocheckin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The check methods answer true when something is still missing, that is, when the caller has to
 * request.
 */
public class PermissionsUtils {

    /**
     * Camera and microphone for the passport photo, the QR code and the video; storage for the
     * kiosk's UUID file; location for the location-settings request.
     */
    public static final String[] PERMISSION_ARRAY = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static boolean checkMultiplePermissions(Activity activity, String[] permissions) {
        return !missing(activity, permissions).isEmpty();
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return checkMultiplePermissions(activity, new String[]{permission});
    }

    public static void requestMultiplePermissions(Activity activity, int requestCode, @StringRes int title, @StringRes int message) {
        request(activity, missing(activity, PERMISSION_ARRAY), requestCode, title, message);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode, @StringRes int title, @StringRes int message) {
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        request(activity, permissions, requestCode, title, message);
    }

    /**
     * A guest who has refused once is told why first; the result reaches the activity's
     * onRequestPermissionsResult under requestCode either way.
     */
    private static void request(Activity activity, List<String> permissions, int requestCode, int title, int message) {
        String[] array = permissions.toArray(new String[0]);
        for (String permission : array) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> ActivityCompat.requestPermissions(activity, array, requestCode))
                        .show();
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, array, requestCode);
    }

    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}

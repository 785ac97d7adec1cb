package jp.welvetra.metrocheckin.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import jp.welvetra.metrocheckin.R;

public class PermissionsDialogs {

    /**
     * Once the guest has refused for good, only the app's settings can grant a permission. The
     * return from there reaches onActivityResult under requestCode.
     */
    public static void showNeverAskAgainPermissionDialog(Activity activity, @StringRes int title, @StringRes int message, int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)),
                        requestCode))
                .show();
    }
}

package jp.welvetra.metrocheckin.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.UuidHelper;
import jp.welvetra.metrocheckin.widgets.AlwaysInterceptViewGroup;

/**
 * Covers the top of the screen with a system window 40 sp tall and shows text labels in the bottom
 * corners.
 */
public class OverlayHelper {

    private Activity activity;
    // The windows outlive the activity that adds them, so they are added once per process and hold
    // the application's context: later checks and recreated activities add none.
    private static boolean statusBarDisabled = false;

    public OverlayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * true : the overlay is set up or not needed,
     * false : waiting for the activity result of the Manage Overlay Permission screen.
     */
    public boolean initDisableStatusBar() {
        // On API 26 and up this returns true and adds no overlay. On API 23 to 25 without the
        // overlay permission, it opens the settings screen and returns false. Otherwise the
        // overlay is added now.
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O) {
            return true;
        } else if (sdkVersion >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            CommonUtils.toastNoRecord(
                    activity,
                    activity.getString(R.string.please_enable_drawing_over_other_apps_permission));
            Intent intent =
                    new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
            // The result arrives in the activity's onActivityResult with request code 1000.
            // Calling this again after the permission is granted adds the overlay.
            activity.startActivityForResult(intent, 1000);
            return false;
        } else {
            disableStatusBar();
            return true;
        }
    }

    /**
     * Manually disable the status bar by creating a transparent window on top of it. Needs SYSTEM_ALERT_WINDOW permission on API >= 23.
     */
    private void disableStatusBar() {
        if (statusBarDisabled) {
            return;
        }
        statusBarDisabled = true;
        WindowManager manager = ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        // Draws over status bar
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is 40 scaled pixels, e.g. a scaledDensity of 2.0 gives 80 px. scaledDensity
        // also follows the user's font size setting.
        localLayoutParams.height = (int) (40 * activity.getResources().getDisplayMetrics().scaledDensity);
        localLayoutParams.format = PixelFormat.TRANSPARENT;

        AlwaysInterceptViewGroup localView = new AlwaysInterceptViewGroup(activity.getApplicationContext());

        // If the window manager is unavailable, the overlay is skipped without an error.
        if (manager != null) {
            manager.addView(localView, localLayoutParams);
        }

        // The left label shows a fixed version string. The right label shows the device UUID and
        // is omitted if it cannot be read.
        showInFloatView(Gravity.LEFT | Gravity.BOTTOM, String.format("%s (%s)", "1.1.0", 146));

        try {
            showInFloatView(Gravity.RIGHT | Gravity.BOTTOM, UuidHelper.getUUID());
        } catch (IOException ignored) {
            //Ignore
        }
    }

    /**
     * Each call adds a new window that is never removed here; disableStatusBar calls this once per
     * process.
     */
    private void showInFloatView(int gravity, String msg) {
        WindowManager manager = ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.gravity = gravity;
        localLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        // Draws over status bar
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.format = PixelFormat.TRANSPARENT;

        TextView textView = new TextView(activity.getApplicationContext());
        textView.setText(msg);
        textView.setTextSize(20f);
        textView.setTextColor(Color.WHITE);
        //black shadow, makes it clearer to read
        textView.setShadowLayer(2, 1, 1, Color.parseColor("#CE000000"));

        if (manager != null) {
            manager.addView(textView, localLayoutParams);
        }
    }

}

package jp.welvetra.metrocheckin.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A "please wait" dialog that may be shown and dismissed from any thread; the work always runs on
 * the main thread, in the order it was asked for.
 */
public class CustomProgressDialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ProgressDialog dialog;

    public CustomProgressDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        runOnMain(() -> {
            // After onPause the screen is gone, so there is nothing to show the dialog on.
            if (context == null) {
                return;
            }
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(false);
            }
            dialog.setMessage(message);
            dialog.show();
        });
    }

    public void dismissDialog() {
        runOnMain(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /** Drops the screen, so that a late show from another thread cannot open a dialog on it. */
    public void onPause() {
        dismissDialog();
        runOnMain(() -> {
            dialog = null;
            context = null;
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

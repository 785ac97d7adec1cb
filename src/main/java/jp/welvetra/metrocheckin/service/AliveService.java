/*
 * Checks once a second on the main thread whether another app has come to the front, and brings
 * MainActivity back when it has. The check runs only while ENABLED is true. onCreate shows the
 * foreground notification, registers the receiver for the LOCK, UNLOCK and KILL broadcasts and
 * starts the loop. onDestroy stops the loop and unregisters the receiver. Within this class,
 * ENABLED is changed only by those broadcasts. Seeing other apps needs usage access, which
 * doIHaveBlockPermission reports.
 */
package jp.welvetra.metrocheckin.service;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.activity.MainActivity;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

/**
 * Keeps the kiosk locked: while ENABLED is set, any other app that comes to the front is covered
 * again by MainActivity. It runs in the foreground, so the system leaves it running, and it takes
 * Constants' LOCK, UNLOCK and KILL broadcasts from the staff.
 */
public class AliveService extends Service {
    /** Whether the kiosk is locked. */
    public static boolean ENABLED = false;

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "alive";
    /**
     * With one second between checks, another app can stay in front for up to about a second
     * before MainActivity covers it.
     */
    private static final long CHECK_INTERVAL_MS = 1000;
    /** How far back the usage events are read for the app in front. */
    private static final long FOREGROUND_WINDOW_MS = 10_000;

    /**
     * The main looper runs the loop, the receiver and startActivity on one thread, so within this
     * class ENABLED is read and written by that thread alone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable lockLoop = new Runnable() {
        @Override
        public void run() {
            if (ENABLED) {
                keepAppInFront();
            }
            // The loop reposts itself whether or not ENABLED is set, so locking again needs no
            // restart. Only removeCallbacks in onDestroy stops it.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogRecorder.v("action %s", intent.getAction());
            // Only the three filtered actions arrive. Any other case matches nothing and changes
            // nothing.
            switch (intent.getAction()) {
                case Constants.LOCK_APP_ACTION:
                    ENABLED = true;
                    break;
                case Constants.UNLOCK_APP_ACTION:
                    ENABLED = false;
                    break;
                case Constants.KILL_APP_ACTION:
                    ENABLED = false;
                    stopSelf();
                    // killProcess ends the app's whole process at once, activities included.
                    Process.killProcess(Process.myPid());
                    break;
            }
        }
    };

    /** Usage access is what lets the service see which app is in front. */
    public static boolean doIHaveBlockPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O; below it, the channel id given to the
        // builder is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build();
        startForeground(NOTIFICATION_ID, notification);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.LOCK_APP_ACTION);
        filter.addAction(Constants.UNLOCK_APP_ACTION);
        filter.addAction(Constants.KILL_APP_ACTION);
        registerReceiver(actionReceiver, filter);
        // post runs the first check at once; each later check follows CHECK_INTERVAL_MS after the
        // one before.
        handler.post(lockLoop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed. onCreate
        // then registers the receiver and restarts the loop, but ENABLED is static, so in a new
        // process it starts false again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callback keeps the loop from rescheduling itself on a destroyed service.
        handler.removeCallbacks(lockLoop);
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void keepAppInFront() {
        String front = foregroundPackage();
        // A null package, meaning no app moved to the front within the window, does nothing. So
        // does the kiosk's own package.
        if (front != null && !front.equals(getPackageName())) {
            // NEW_TASK is required to start an activity from a service context. REORDER_TO_FRONT
            // brings an existing MainActivity forward instead of starting another.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /** The package of the last app moved to the front, or null if none moved lately. */
    private String foregroundPackage() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only the last FOREGROUND_WINDOW_MS of events is read. An app that came to the front 12 s
        // ago and stayed there yields null, so it is covered only if it moves to the front again.
        UsageEvents events = usageStats.queryEvents(now - FOREGROUND_WINDOW_MS, now);
        // One Event object is reused, and each getNextEvent fills it again.
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come in time order, so the last MOVE_TO_FOREGROUND overwrites the earlier
            // ones and wins.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }
}

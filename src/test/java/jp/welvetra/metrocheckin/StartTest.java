/*
 * Launches the app the way the launcher does, prints the texts on the first screen and checks
 * them, then checks what start-up leaves running. grantEverything first gives every permission in
 * PermissionsUtils.PERMISSION_ARRAY plus usage-stats access, the state of a kiosk tablet.
 */
package jp.welvetra.metrocheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.welvetra.metrocheckin.activity.MainActivity;
import jp.welvetra.metrocheckin.receiver.DailyAlarmReceiver;
import jp.welvetra.metrocheckin.service.AliveService;
import jp.welvetra.metrocheckin.utils.JobBuilderHelper;
import jp.welvetra.metrocheckin.utils.PermissionsUtils;

/**
 * Starts the app as a tap on its icon does and prints what the first screen holds; the README's
 * start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The kiosk as set up on its tablet: every permission and usage access granted. */
    static void grantEverything(Application app) {
        shadowOf(app).grantPermissions(PermissionsUtils.PERMISSION_ARRAY);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The usage-stats app op is allowed for this app's own uid and package, which is how usage
        // access is granted instead of through a normal permission.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void iconTapShowsTheLanguageScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest, so this confirms the
        // app's own start-up code ran.
        assertTrue(app instanceof MyApplication);
        grantEverything(app);
        // The launcher intent has to resolve to MainActivity through the manifest, as a tap on the
        // icon does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        StringBuilder screen = new StringBuilder();
        for (int id : new int[]{R.id.welcomeTitleJp, R.id.welcomeTitleEn, R.id.welcomeTitleCn, R.id.bt_ja, R.id.bt_en, R.id.bt_zh}) {
            // Every text, the last included, is followed by " | ", which is why the expected
            // string ends with the separator.
            screen.append(((TextView) activity.findViewById(id)).getText()).append(" | ");
        }
        System.out.println("First screen (" + activity.getLocalClassName() + "): " + screen);
        assertEquals("ようこそ | Welcome | 欢迎 | 日本語 | English | 中文 | ", screen.toString());

        // Start-up leaves the lock service running, the 09:00 alarm set and the daily job scheduled.
        assertEquals(AliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Besides the alarm and the job, the first service started was AliveService, and the
        // alarm's PendingIntent targets DailyAlarmReceiver.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(DailyAlarmReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job has the daily job id.
        assertEquals(JobBuilderHelper.EVERY_DAY_JOB, jobs.getAllPendingJobs().get(0).getId());
    }
}

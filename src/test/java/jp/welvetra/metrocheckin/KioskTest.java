/*
 * Robolectric tests of kiosk mode: the language screen, the start-up permission and usage-access
 * checks, locking by long press, unlocking by code or by a sequence of title taps, the broadcasts
 * AliveService handles, and the idle timeout. The static AliveService.ENABLED flag is the lock
 * state that the tests set and read. It outlives a single test in the same JVM, so unlock clears
 * it after each one. find searches a dialog's view tree for its input field.
 */
package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.click;
import static jp.welvetra.metrocheckin.TestSupport.nextStarted;
import static jp.welvetra.metrocheckin.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import jp.welvetra.metrocheckin.activity.MainActivity;
import jp.welvetra.metrocheckin.activity.SelectMenuActivity;
import jp.welvetra.metrocheckin.service.AliveService;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.PermissionsUtils;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;

@RunWith(RobolectricTestRunner.class)
public class KioskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unlock() {
        // Clears the lock after every test, so a test that leaves it set cannot change the next
        // test's outcome.
        AliveService.ENABLED = false;
    }

    private MainActivity languageScreen() {
        // Grants every runtime permission and usage access first, so MainActivity settles on the
        // language buttons instead of asking for anything.
        StartTest.grantEverything(app);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void japaneseOpensTheMenuInJapanese() {
        MainActivity main = languageScreen();
        // The Japanese button stores "ja" under "local". A menu built afterwards reads that value,
        // so its check-in button shows the Japanese label.
        click(main.findViewById(R.id.bt_ja));
        assertTrue(started(nextStarted(main), SelectMenuActivity.class));
        assertEquals("ja", SPUtils.get(app, "local", ""));
        SelectMenuActivity menu = Robolectric.buildActivity(SelectMenuActivity.class).setup().get();
        assertEquals("チェックイン", ((TextView) menu.findViewById(R.id.bt_check_in)).getText().toString());
    }

    @Test
    public void startUpChecksAskForWhatIsMissingInOrder() {
        // Nothing is granted yet, so the first check to act is the runtime permission request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runtime permissions come first, under request code 111.
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // A guest who refused before is told why first; the request follows the dialog's OK.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a rationale due for the camera, nothing is requested while the explaining dialog is
        // open.
        assertNull(shadowOf(main).getLastRequestedPermission());
        TestSupport.dialogShows(app.getString(R.string.permission_dialog_never_ask_again_title));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);

        // With them granted, missing usage access opens its settings screen.
        shadowOf(app).grantPermissions(PermissionsUtils.PERMISSION_ARRAY);
        // Registers an activity for the usage access settings action, so the intent has a target
        // in Robolectric's package manager.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage stats access set to ignored, which makes doIHaveBlockPermission report false while
        // the runtime permissions are granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertFalse(AliveService.doIHaveBlockPermission(app));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // A language picked then, and runtime permissions granted after it, still wait for usage access.
        click(main.findViewById(R.id.bt_ja));
        int[] granted = new int[PermissionsUtils.PERMISSION_ARRAY.length]; // PERMISSION_GRANTED is 0
        // Reports every permission as granted under request code 111, as the system would after
        // the guest accepts.
        main.onRequestPermissionsResult(111, PermissionsUtils.PERMISSION_ARRAY, granted);
        // Drains every queued start. None of them may open the menu while usage access is still
        // missing.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, SelectMenuActivity.class), next.getComponent());
        }

        StartTest.grantEverything(app);
        // Granting usage access as well flips the check to true.
        assertTrue(AliveService.doIHaveBlockPermission(app));
    }

    /**
     * Types the code into the first EditText in the unlock dialog's view tree, presses OK and runs
     * the posted click work.
     */
    private void enterCode(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressLocksAndOnlyTheCodeUnlocks() {
        MainActivity main = languageScreen();
        View title = main.findViewById(R.id.welcomeTitleJp);
        // A long press on the Japanese title locks the kiosk. While locked, back does not finish
        // the screen.
        title.performLongClick();
        assertTrue(AliveService.ENABLED);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        title.performLongClick();
        // A wrong code leaves the lock on.
        enterCode("letmein");
        assertTrue(AliveService.ENABLED);
        title.performLongClick();
        // Only the right code clears the lock and finishes the screen.
        enterCode("acmeworks");
        assertFalse(AliveService.ENABLED);
        assertTrue(main.isFinishing());
        // The unlock code must not appear in today's log file.
        assertFalse(FileLoggingTree.readTodayLogFromFile(app).contains("acmeworks"));
    }

    @Test
    public void titleTapSequenceUnlocks() {
        MainActivity main = languageScreen();
        AliveService.ENABLED = true;
        View jp = main.findViewById(R.id.welcomeTitleJp);
        View en = main.findViewById(R.id.welcomeTitleEn);
        View cn = main.findViewById(R.id.welcomeTitleCn);
        // The unlock order is jp, en, cn, cn, en, jp. This run goes wrong at the fourth tap (en
        // instead of cn), so the lock stays.
        for (View title : new View[]{jp, en, cn, en, cn, jp}) {
            click(title);
        }
        assertTrue(AliveService.ENABLED);
        // A wrong tap that is itself the first of the order starts a new try.
        for (View title : new View[]{jp, jp, en, cn, cn, en, jp}) {
            // The second jp is wrong as a second step but is itself a first step. The try restarts
            // there, and the remaining taps complete the order.
            click(title);
        }
        assertFalse(AliveService.ENABLED);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aliveServiceKeepsTheKioskInFrontAndTakesTheStaffActions() {
        // Creates the service, then records another app moving to the foreground.
        Robolectric.buildService(AliveService.class).create();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addEvent("com.example.other", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        // Two seconds give the service time to react. Unlocked, it starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("unlocked, another app may stay in front", shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Constants.LOCK_APP_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AliveService.ENABLED);
        // Once the lock broadcast is received, the same foreground event brings MainActivity back
        // in front within two seconds.
        assertTrue(started(shadowOf(app).getNextStartedActivity(), MainActivity.class));

        app.sendBroadcast(new Intent(Constants.UNLOCK_APP_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AliveService.ENABLED);

        AliveService.ENABLED = true;
        app.sendBroadcast(new Intent(Constants.KILL_APP_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AliveService.ENABLED);
        // The kill broadcast clears the lock and kills the app's own process, which ShadowProcess
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void idleScreenReturnsToTheStartAndATouchRestartsTheCount() {
        SelectMenuActivity menu = Robolectric.buildActivity(SelectMenuActivity.class).setup().get();
        // Two idle minutes, then a touch. At 2 minutes from that touch nothing has started, and at
        // 3 minutes MainActivity has. The timeout is therefore counted from the last touch and
        // lies between 2 and 3 minutes, not from when the screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(started(shadowOf(menu).getNextStartedActivity(), MainActivity.class));
        assertTrue(menu.isFinishing());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * given type, or null when the tree holds none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Runs the welcome screen: the guest taps a language, and once every required step is in place the
 * choice is saved and the menu screen opens. checkAndRequestPermissions is the gate every path
 * goes through. It prompts for the first missing step (runtime permissions, the overlay helper's
 * check, then usage access) and returns false. Every activity or permission result calls it again,
 * so the steps are prompted one by one until it restarts AliveService and returns true. A long
 * press on the Japanese title or on Back opens the unlock dialog while AliveService.ENABLED is
 * set, and calls lockNow otherwise. onCreate also checks location settings and schedules a daily
 * alarm.
 */
package jp.welvetra.metrocheckin.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.Calendar;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.activity.main.CheatCodeHelper;
import jp.welvetra.metrocheckin.activity.main.OverlayHelper;
import jp.welvetra.metrocheckin.helper.MagicBtnHelper;
import jp.welvetra.metrocheckin.receiver.DailyAlarmReceiver;
import jp.welvetra.metrocheckin.service.AliveService;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.PermissionsUtils;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.UuidHelper;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;
import jp.welvetra.metrocheckin.widgets.PermissionsDialogs;

public class MainActivity extends BaseActivity {

    /**
     * Request code for the location-settings dialog. Its result reaches onActivityResult, which
     * ends in the permission gate.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1; // GPS

    @BindView(R.id.ivBackground)
    ImageView mIvBackground;

    @BindView(R.id.welcomeTitleCn)
    View welcomeTitleCn;

    @BindView(R.id.welcomeTitleEn)
    View welcomeTitleEn;

    @BindView(R.id.welcomeTitleJp)
    View welcomeTitleJp;

    private String mCurrentLocale;
    /**
     * Skips the service restart on the first resume, because onCreate's gate call already restarts
     * the service when all checks pass. Every later resume restarts it.
     */
    private boolean inited = false;
    private CheatCodeHelper cheatCodeHelper = new CheatCodeHelper(this);
    private OverlayHelper overlayHelper = new OverlayHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setupBackground(mIvBackground);
        // Runs the gate at launch, so missing permissions are requested before any language is
        // picked. mCurrentLocale is still empty here, so passing does not open the menu.
        checkAndRequestPermissions();

        displayLocationSettingsRequest();

        // 将MainActivity传入使可以在MagicBtnHelper中调用cheatCodeHelper.unlockNow()
        new MagicBtnHelper(welcomeTitleJp, welcomeTitleEn, welcomeTitleCn, () -> cheatCodeHelper.unlockNow());

        // Fabric
        try {
            // UuidHelper can throw IOException. In that case no identifier is set and startup
            // continues.
            Crashlytics.setUserIdentifier(UuidHelper.getUUID());
        } catch (IOException e) {
        }

        initDailyAlarmReceiver();
    }

    // 每天 09:00 触发 DailyAlarmReceiver
    private void initDailyAlarmReceiver() {
        // alarm.cancel below removes any alarm set with a matching intent before setRepeating
        // schedules it again, so repeated launches reset the schedule.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, DailyAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(2018, Calendar.NOVEMBER, 1);
        // The hour comes from FileLoggingTree.UPDATE_LOG_HOUR_OF_DAY, with minutes and seconds
        // zeroed, so the alarm moves if that constant changes.
        calendar.set(Calendar.HOUR_OF_DAY, FileLoggingTree.UPDATE_LOG_HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.cancel(pi);
        // RTC_WAKEUP wakes the device at the wall-clock time.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogRecorder.sessionFinished();
        if (inited)
            restartAliveService();
        inited = true;
    }

    @Override
    public void onBackPressed() {
        // While the service is enabled, Back is swallowed, so the welcome screen cannot be left
        // that way.
        if (AliveService.ENABLED)
            return;
        super.onBackPressed();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A long press on the hardware Back key does the same as a long press on the Japanese
            // title.
            return onMagicButtonLongClicked();
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @OnLongClick(R.id.welcomeTitleJp)
    public boolean onMagicButtonLongClicked() {
        if (AliveService.ENABLED) {
            cheatCodeHelper.openUnlockDialog();
        } else {
            cheatCodeHelper.lockNow();
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @OnClick({R.id.bt_zh, R.id.bt_en, R.id.bt_ja})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_ja:
                // Each button passes only a language code; changeLocal records it and runs the
                // gate.
                changeLocal("ja");
                break;
            case R.id.bt_en:
                changeLocal("en");
                break;
            case R.id.bt_zh:
                changeLocal("zh");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PERMISSIONS_CAMERA is the code of the runtime permission request. Coming back
        // from it re-requests if the check still calls for it.
        if (requestCode == Constants.REQUEST_PERMISSIONS_CAMERA) {
            if (PermissionsUtils.checkMultiplePermissions(this, PermissionsUtils.PERMISSION_ARRAY)) {
                PermissionsUtils.requestMultiplePermissions(this, Constants.REQUEST_PERMISSIONS_CAMERA, R.string.permission_dialog_never_ask_again_title, R.string.permission_dialog_never_ask_again_message);
                return;
            }
        } else if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    CommonUtils.toastNoRecord(this, getString(R.string.please_enable_drawing_over_other_apps_permission));
                }
            }
        }
        // Unless a request went out above, every result, including REQUEST_CHECK_SETTINGS and
        // APP_SETTINGS, ends in a fresh check so the next missing step gets prompted.
        checkAndRequestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_PERMISSIONS_CAMERA) {
            // true only when every requested permission was granted
            boolean granted = false;
            // Example: results {GRANTED, DENIED} set granted to true on the first and false on the
            // second, then break. An empty array leaves it false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
                granted = true;
            }
            // An empty array means the request was interrupted; that case falls through to the
            // final gate call.
            if (grantResults.length > 0) {
                if (granted) {
                    // The overlay and usage-access checks still come first, as on a language tap.
                    if (checkAndRequestPermissions()) {
                        startReservationActivity();
                    }
                    // Returning here skips the trailing gate call, which this branch has already
                    // made.
                    return;
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again. A dialog then offers the app settings screen instead of another
                    // in-app prompt.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionsDialogs.showNeverAskAgainPermissionDialog(this,
                                R.string.permission_dialog_never_ask_again_title,
                                R.string.permission_dialog_never_ask_again_message,
                                Constants.APP_SETTINGS);
                    }
                }
            }
        }
        // Every path except a full grant ends here and runs the gate again.
        checkAndRequestPermissions();
    }

    private void changeLocal(String locale) {
        LogRecorder.v("set %s local", locale);
        // The event name carries the language code, for example "set en local".
        Answers.getInstance().logCustom(new CustomEvent(String.format("set %s local", locale))
                .putCustomAttribute("Category", "Comedy")
                .putCustomAttribute("Length", 350));
        // Stored before the gate, so that if permissions are granted later,
        // onRequestPermissionsResult can still open the menu with this choice.
        mCurrentLocale = locale;
        if (checkAndRequestPermissions()) {
            startReservationActivity();
        }
    }

    private boolean checkAndRequestPermissions() {
        //check multiple permissions
        if (PermissionsUtils.checkMultiplePermissions(this, PermissionsUtils.PERMISSION_ARRAY)) {
            // A true result from checkMultiplePermissions triggers the request under
            // REQUEST_PERMISSIONS_CAMERA.
            PermissionsUtils.requestMultiplePermissions(this, Constants.REQUEST_PERMISSIONS_CAMERA, R.string.permission_dialog_never_ask_again_title, R.string.permission_dialog_never_ask_again_message);
            return false;
        }

        // A false result from the overlay helper stops the gate here, the same way the other steps
        // do.
        if (!overlayHelper.initDisableStatusBar()) {
            return false;
        }

        //check usage access permission
        if (!AliveService.doIHaveBlockPermission(this)
                && new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(getPackageManager()) != null) {
            CommonUtils.toastNoRecord(MainActivity.this, getString(R.string.please_enable_usage_access_permission));
            startActivity(new Intent(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS));
            return false;
        }

        // Reached only after every step has passed.
        restartAliveService();

        return true;
    }

    private void startReservationActivity() {
        // An empty locale means no language was tapped yet, as when the gate passes from onCreate,
        // so the menu stays closed.
        if (!TextUtils.isEmpty(mCurrentLocale)) {
            SPUtils.put(this, "local", mCurrentLocale);
            startActivity(new Intent(this, SelectMenuActivity.class));
        }
    }

    private void restartAliveService() {
        // Stopping first means the service is created anew instead of receiving another start
        // command. On API 26 and up the compat call uses startForegroundService; below that it
        // uses startService.
        stopService(new Intent(this, AliveService.class ));
        ActivityCompat.startForegroundService(this, new Intent(this, AliveService.class));
    }

    // 获取GPS权限
    private void displayLocationSettingsRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 10000 ms and 5000 ms intervals only describe the request whose settings are checked.
        // No location updates are requested here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks for the resolution dialog without a "never" option.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(locationSettingsResult -> {
            // The client is needed for this one check only, so it lets go of the activity here.
            googleApiClient.disconnect();
            final Status status = locationSettingsResult.getStatus();
            // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE do nothing. Only RESOLUTION_REQUIRED opens
            // the system dialog; if sending it fails, the exception is ignored.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    break;
            }
        });
    }
}

/*
 * Sets up process-wide services when the app process starts: crash reporting, the shared HTTP
 * client for AndroidNetworking, file-backed Timber logging, the default AWS identity manager and
 * the scheduled jobs. Each step runs once per process, in the order shown, so the identity manager
 * is registered before the jobs are set up.
 */
package jp.welvetra.metrocheckin;

import android.support.multidex.MultiDexApplication;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import jp.welvetra.metrocheckin.utils.JobBuilderHelper;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpClient okHttpClient = new OkHttpClient();
        // The builder starts from the new client's default settings, so AndroidNetworking gets a
        // client with default configuration.
        OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();
        Fabric.with(this, new CrashlyticsCore(), new Crashlytics(), new CrashlyticsNdk(), new Answers());

        AndroidNetworking.initialize(getApplicationContext(), okHttpClientBuilder.build());

        Timber.plant(new FileLoggingTree(getApplicationContext()));

        // Runs before initJobs below, so the default identity manager already exists when the jobs
        // are set up.
        initializeApplication();

        JobBuilderHelper.initJobs(getApplicationContext());
    }

    /**
     * Initializes the application.
     */
    private void initializeApplication() {
        final AWSConfiguration awsConfiguration = new AWSConfiguration(getApplicationContext());
        // Registers a process-wide default that IdentityManager.getDefaultIdentityManager()
        // returns to later callers.
        IdentityManager.setDefaultIdentityManager(new IdentityManager(getApplicationContext(), awsConfiguration));
    }
}

/*
 * Stand-in for Crashlytics' NDK kit: crash reporting is a hosted service that is not rebuilt.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}

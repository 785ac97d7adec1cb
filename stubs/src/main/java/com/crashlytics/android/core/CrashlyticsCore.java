/*
 * Stand-in for Crashlytics' core kit: crash reporting is a hosted service that is not rebuilt.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
}

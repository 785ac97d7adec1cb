/*
 * Stand-in for Fabric: crash reporting is a hosted service that is not rebuilt, so starting the
 * kits only notes which ones the app asked for.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "stand-in kit: " + kit.getClass().getSimpleName());
        }
    }
}

package jp.welvetra.metrocheckin.utils;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * multi process pref
 */

public class MultiProcessPref extends TrayPreferences {
    public MultiProcessPref(Context context) {
        // Every process that opens "welvetra" reads the same stored values; 1 is the version.
        super(context, "welvetra", 1);
    }

}

package jp.welvetra.metrocheckin.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import jp.welvetra.metrocheckin.bean.KeyData;

/**
 * Reads and writes the app's stored values in MultiProcessPref. The type of the default picks the
 * stored type, so a value must be read back with a default of the type it was put with.
 */
public class SPUtils {
    private static final String KEY_DATA = "key_data";

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        MultiProcessPref pref = new MultiProcessPref(context);
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(pref.getInt(key, (Integer) defaultValue));
        }
        return (T) pref.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        MultiProcessPref pref = new MultiProcessPref(context);
        if (value instanceof Integer) {
            pref.put(key, (Integer) value);
        } else {
            pref.put(key, (String) value);
        }
    }

    public static void putKeyData(Context context, KeyData keyData) {
        put(context, KEY_DATA, new Gson().toJson(keyData));
    }

    /** Null until a reservation's key data has been stored. */
    @Nullable
    public static KeyData getKeyData(Context context) {
        return new Gson().fromJson(get(context, KEY_DATA, ""), KeyData.class);
    }
}

/*
 * Wraps android.util.Log so that callers pass an object instead of a tag, and the tag is derived
 * from that object's class name.
 */
package jp.welvetra.metrocheckin.utils;

import android.util.Log;

/**
 * Customized Log
 */

public class Logger {

    private static String getClassName(Object clazz) {
        // A null clazz throws NullPointerException here.
        String cls = clazz.getClass().getName();
        int lastIndex = cls.lastIndexOf(".") + 1;
        lastIndex = lastIndex >= 0 ? lastIndex : 0;
        String className = cls.substring(lastIndex);
        // For example, jp.welvetra.metrocheckin.utils.HttpUtils$1 becomes HttpUtils$1 after the
        // last dot, and cutting at the last $ leaves HttpUtils, so nested and anonymous classes
        // log under their outer class.
        int annLastIndex = className.lastIndexOf("$");
        if (annLastIndex > 0) {
            className = className.substring(0, annLastIndex);
        }
        return className;
    }

    public static void d(Object clazz, String message) {
        Log.d(getClassName(clazz), message);
    }

    public static void i(Object clazz, String message) {
        Log.i(getClassName(clazz), message);
    }

    public static void w(Object clazz, String message) {
        Log.w(getClassName(clazz), message);
    }

    public static void w(Object clazz, String message, Exception e) {
        Log.w(getClassName(clazz), message, e);
    }

    public static void e(Object clazz, String message) {
        Log.e(getClassName(clazz), message);
    }

    public static void e(Object clazz, String message, Exception e) {
        Log.e(getClassName(clazz), message, e);
    }

    public static void v(Object clazz, String message) {
        Log.v(getClassName(clazz), message);
    }
}

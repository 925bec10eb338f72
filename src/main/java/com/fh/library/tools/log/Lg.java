package com.fh.library.tools.log;

import android.util.Log;

/**
 * Log lines of the library; the one-argument forms use the "Lg" tag.
 */
public class Lg {
    private static final String TAG = "Lg";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

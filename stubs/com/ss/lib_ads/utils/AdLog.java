/*
 * Stand-in for the ad library's logger (the library is not part of this project): logs under its
 * own tag.
 */
package com.ss.lib_ads.utils;

import android.util.Log;

public class AdLog {
    public static final String TAG = "AdLog";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}

/*
 * Shared helpers of the game's Android side: logging under one tag, posting work to the main
 * thread, the current Unity activity, whether MainActivity is in the foreground, a random number in
 * a closed range and the channel id from the manifest's CHANNEL meta-data.
 */
package com.ss.fire.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class Utils {
    public static final String TAG = "SmoSdk";
    public static final String CHANNEL_META = "CHANNEL";
    private static final Random random = new Random();
    private static boolean mainActivityInForeground = false;

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Runs at once on the main thread, otherwise posts to the main looper, as
     * Activity.runOnUiThread does.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void setMainActivityInForeground(boolean inForeground) {
        mainActivityInForeground = inForeground;
    }

    public static boolean IsMainActivityInForeground() {
        return mainActivityInForeground;
    }

    /**
     * Both ends are included: getRandomNum(1, 10000) gives 1 to 10000.
     */
    public static int getRandomNum(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The CHANNEL meta-data of the application, or "" when it is missing.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e("getChannelId:" + e.getMessage());
        }
        return "";
    }
}

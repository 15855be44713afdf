/*
 * Stand-in for the event-log (postback) service, which cannot be reached here: init answers the
 * install postback on the first start of the app and the launch postback after it; postback events
 * are queued and "posted" by manualPost, a log line each, which empties the queue. No device is
 * attributed and no ad config arrives.
 */
package com.ss.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLog {
    public static final String TAG = "EventLog";
    private static final String PREFS_NAME = "event_log";
    private static final String KEY_INSTALL_POSTED = "install_posted";
    private static final List<String> queue = new ArrayList<>();
    private static SharedPreferences prefs;
    private static long nextId = 1;

    public static boolean isAscribeDevice() {
        return false;
    }

    public static boolean isInstallPostSuccess() {
        return prefs != null && prefs.getBoolean(KEY_INSTALL_POSTED, false);
    }

    public static byte[] getAdCfg() {
        return new byte[0];
    }

    public static void init(Context context, String appId, String appKey, String androidId, String imei,
                            String mac, String oaid, String deviceId, String channel, String promotion,
                            IFinishPostCallback callback) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Log.i(TAG, "init app=" + appId + " channel=" + channel + " promotion=" + promotion + " device=" + deviceId
                + " oaid=" + oaid);
        String event = isInstallPostSuccess() ? "pb_app_launch" : "pb_app_install";
        prefs.edit().putBoolean(KEY_INSTALL_POSTED, true).apply();
        Log.i(TAG, "post " + event + " device=" + deviceId);
        callback.onInitResult(true, new String(getAdCfg()));
        callback.onPostSuccess(event, nextId++);
    }

    public static void addPostbackLogEvent(String event, long value) {
        addPostbackLogEvent(event, value, new HashMap<String, Object>());
    }

    public static synchronized void addPostbackLogEvent(String event, long value, Map<String, Object> detail) {
        queue.add(event + " value=" + value + " detail=" + detail);
    }

    public static synchronized void manualPost(Context context) {
        for (String event : queue) {
            Log.i(TAG, "post " + event);
        }
        queue.clear();
    }
}

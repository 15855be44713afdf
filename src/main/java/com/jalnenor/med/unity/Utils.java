/*
 * Helpers of the Unity ad bridge: the current Unity activity, the thread test and JSON puts that
 * never throw.
 */
package com.jalnenor.med.unity;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static Activity getCurrentActivity() {
        // Reads UnityPlayer's static field at each call, so it follows whichever activity Unity
        // set last.
        return UnityPlayer.currentActivity;
    }

    public static boolean isMainThread() {
        // True only on the thread of the main looper. A thread with no looper gets null from
        // myLooper and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            com.ss.fire.utils.Utils.e("putString " + key + ": " + e.getMessage());
        }
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            com.ss.fire.utils.Utils.e("putBoolean " + key + ": " + e.getMessage());
        }
    }
}

/*
 * Sends analytics events through MobclickAgent, each carrying a one-entry map whose key and value
 * are the same label. setContext must run before any track method, because every one of them
 * passes the shared static context. The three ad-page methods all report under one event id and
 * differ only in the map key. The SDK and ad init methods share a second id in the same way.
 */
package app.ads.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Shared by every track method; it stays null until setContext is called.
     */
    public static Context context;

    public static void setContext(Context context) {
        EventTracker.context = context;
    }

    public static void trackInterAdPageShow() {
        Map<String, Object> map = new HashMap<>();
        map.put("InterAdPageShow", "InterAdPageShow");
        MobclickAgent.onEventObject(context, "reward_ad_page_show", map);
    }

    public static void trackRewardAdPageShow() {
        Map<String, Object> map = new HashMap<>();
        map.put("RewardAdPageShow", "RewardAdPageShow");
        MobclickAgent.onEventObject(context, "reward_ad_page_show", map);
    }

    public static void trackInterVideoAdPageShow() {
        Map<String, Object> map = new HashMap<>();
        map.put("InterVideoAdPageShow", "InterVideoAdPageShow");
        MobclickAgent.onEventObject(context, "reward_ad_page_show", map);
    }

    public static void trackSdkInit() {
        Map<String, Object> map = new HashMap<>();
        map.put("SdkInit", "SdkInit");
        MobclickAgent.onEventObject(context, "page", map);
    }

    public static void trackAdInit() {
        Map<String, Object> map = new HashMap<>();
        map.put("AdInit", "AdInit");
        MobclickAgent.onEventObject(context, "page", map);
    }
}

/*
 * Stand-in for the ad library that AdScheduler drives (an ad service is not rebuilt here): banner,
 * interaction, reward and native placements are plain StandInAdViews on the given activity, kept by
 * placement name until closed. The callback, when given, hears show, click, close or a failure.
 * The amount reported on show is 0: no ad network pays here.
 */
package app.ads.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adsdk.StandInAdView;
import app.ads.util.AppInfoUtils;

import com.ss.lib_ads.enums.SizeType;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    public static final String TAG = "ads.sdk";
    private static final AdManager instance = new AdManager();
    private final Map<String, View> showing = new HashMap<>();
    private final Map<String, Boolean> fullScreen = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Whether a full-screen ad (interaction or reward) is showing.
     */
    public boolean isAdShowing() {
        return fullScreen.containsValue(true);
    }

    public boolean isPlacementShowing(String placement) {
        return showing.containsKey(placement);
    }

    public void showBanner(String placement, Activity activity, ViewGroup container, int heightDp, int widthDp,
                           AdCallback callback) {
        int height = AppInfoUtils.dpToPx(activity, heightDp);
        show(placement, activity, new FrameLayout.LayoutParams(widthDp, height, Gravity.BOTTOM), false, callback);
    }

    public void showInteraction(String placement, Activity activity, int width, int height, AdCallback callback) {
        show(placement, activity, StandInAdView.FULL_SCREEN, true, callback);
    }

    public void showReward(String placement, Activity activity, AdCallback callback) {
        show(placement, activity, StandInAdView.FULL_SCREEN, true, callback);
    }

    /**
     * With SizeType.Percent, width and top are percents of the screen's width and height.
     */
    public void showNative(String placement, Activity activity, SizeType sizeType, ViewGroup container, int width,
                           int top, boolean closable, AdCallback callback) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (activity != null && sizeType == SizeType.Percent) {
            params.width = AppInfoUtils.getScreenWidth(activity) * width / 100;
            params.topMargin = AppInfoUtils.getScreenHeight(activity) * top / 100;
        }
        show(placement, activity, params, false, callback);
    }

    public void closeAd(String placement) {
        View view = showing.remove(placement);
        fullScreen.remove(placement);
        if (view != null) {
            StandInAdView.remove(view);
        }
    }

    private void show(final String placement, Activity activity, FrameLayout.LayoutParams params,
                      boolean isFullScreen, final AdCallback callback) {
        if (!StandInAdView.canShow(activity)) {
            if (callback != null) {
                callback.onShowFailed("no activity for " + placement);
            }
            return;
        }
        closeAd(placement);
        View view = StandInAdView.show(activity, placement, 0, params, true, new StandInAdView.Listener() {
            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onClick();
                }
            }

            @Override
            public void onClose() {
                showing.remove(placement);
                fullScreen.remove(placement);
                if (callback != null) {
                    callback.onClose(placement);
                }
            }
        });
        showing.put(placement, view);
        fullScreen.put(placement, isFullScreen);
        Log.i(TAG, "show " + placement);
        if (callback != null) {
            callback.onShow(0);
        }
    }
}

/*
 * Stand-in for the ad service's SDK (an ad service is not rebuilt here): each show puts a plain
 * StandInAdView on the given activity and reports load and show; a tap reports a click, Close
 * reports the reward (reward video) and the close. Without a live activity it reports an error.
 * The amount reported on show is 0: no ad network pays here.
 */
package adsdk;

import android.app.Activity;
import android.util.Log;

public class AdManager {
    public static final String TAG = "adsdk";
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void showSplash(String placement, Activity activity, String appId, int imageRes, boolean fullScreen,
                           final SplashListener listener) {
        if (!StandInAdView.canShow(activity)) {
            listener.onNoAd(true, "no activity for " + placement);
            return;
        }
        listener.onAdLoaded();
        StandInAdView.show(activity, placement, imageRes, StandInAdView.FULL_SCREEN, true, new StandInAdView.Listener() {
            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                listener.onAdDismiss();
            }
        });
        Log.i(TAG, "show splash " + placement + " image=" + activity.getResources().getResourceEntryName(imageRes));
        listener.onAdShow(0);
    }

    public void showInterstitial(String placement, Activity activity, int width, int height,
                                 InterstitialListener listener) {
        show(placement, activity, listener);
    }

    public void showInterstitialVideo(Activity activity, int width, int height, InterstitialListener listener,
                                      boolean isVideo) {
        show(isVideo ? "interstitial_video" : "interstitial_image", activity, listener);
    }

    private void show(String placement, Activity activity, final InterstitialListener listener) {
        if (!StandInAdView.canShow(activity)) {
            listener.onAdLoadError("no activity for " + placement);
            return;
        }
        listener.onAdLoad();
        StandInAdView.show(activity, placement, 0, StandInAdView.FULL_SCREEN, true, new StandInAdView.Listener() {
            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                listener.onAdClose();
            }
        });
        Log.i(TAG, "show " + placement);
        listener.onAdShow(0);
    }

    /**
     * Returns whether the video could be shown.
     */
    public boolean showRewardVideo(String placement, Activity activity, final RewardVideoListener listener) {
        if (!StandInAdView.canShow(activity)) {
            listener.onError("no activity for " + placement);
            return false;
        }
        listener.onAdLoad();
        StandInAdView.show(activity, placement, 0, StandInAdView.FULL_SCREEN, true, new StandInAdView.Listener() {
            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onClose() {
                listener.onReward();
                listener.onVideoComplete();
                listener.onAdClosed();
            }
        });
        Log.i(TAG, "show reward " + placement);
        listener.onAdShow(0);
        return true;
    }
}

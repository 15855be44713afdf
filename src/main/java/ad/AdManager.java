/*
 * Static front end over adsdk.AdManager for splash, interstitial, interstitial-video and
 * reward-video ads, with the shared play state kept in static fields. The show methods store the
 * requested position id, and all except showInteractionAd and showSplash post the SDK call to the
 * UI thread through Utils.runOnUiThread. The three listener objects make the state changes: they
 * set or clear videoPlaying, interactionShowing, the interaction counter and the timestamps, then
 * forward events to the single VideoListener using the last stored position id. init must run
 * first to set context and the real screen size; until then width and height stay 100.
 */
package ad;

import app.ads.AdScheduler;

import app.callback.VideoListener;

import app.ads.util.EventTracker;
import app.ads.util.AppState;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ess.game.R;
import com.ss.fire.utils.Utils;

import adsdk.InterstitialListener;
import adsdk.RewardVideoListener;
import adsdk.SplashListener;

public class AdManager {
    private static long interstitialInterval = 40;
    private static long splashTimeout = 30;
    /**
     * Set true only by videoInteractionListener.onAdShow. It is cleared by that listener's close
     * and by the reward listener's error or close. While it is true, showInteractionAd does
     * nothing and both video show methods swallow calls.
     */
    private static boolean videoPlaying = false;
    /**
     * Together with interactionCount and maxRetry, this decides the last argument of
     * showInteractionVideoAd's SDK call. Trace from a clean state with no close in between: on the
     * first call count is 0, and 0 >= 2 is false; on the second call pending is set, count becomes
     * 1, still false; on the third call count becomes 2, true, after which count is set to 1. The
     * video listener's onAdShow zeroes the count, and onAdClose clears both values.
     */
    private static boolean interactionPending = false;
    private static int interactionCount = 0;
    /**
     * Seconds; compared with the difference of two currentTimeSeconds values in showInteractionAd.
     */
    private static long interactionInterval = 30;//插屏间隔
    private static int maxRetry = 2;

    private static ProgressDialog progressDialog;
    private static boolean rewardGranted = false;
    private static boolean interactionShowing = false;
    private static long lastLoadTime = 0;
    private static long lastInteractionTime = 0;
    private static long lastRewardTime = 0;
    private static Context context;
    private static long rewardInterval = 40;
    private static long startTime;

    private static int screenWidth = 100;
    private static int screenHeight = 100;
    /**
     * Counts calls swallowed while videoPlaying is true, and rewardReplayCount does the same for
     * showRewardVideo. Because the test is count <= 1, calls at count 0 and 1 return early and
     * raise it to 1 and 2. A third call while still playing goes through and resets it to 0.
     */
    private static int rewardReplayCount = 0;
    private static int interactionReplayCount = 0;
    /**
     * Last ids passed to showRewardVideo and showInteractionVideoAd. They are stored before the
     * videoPlaying check, so even a swallowed call changes the id later reported to VideoListener.
     */
    private static String rewardPosId = "";
    private static String interactionPosId = "";

    public static void init(Context context) {
        AdManager.context = context;
        startTime = currentTimeSeconds();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size including system bars; these values go to the
        // interstitial-video calls.
        wm.getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Resetting the counter here means the interaction escalation starts over after each init.
        interactionCount = 0;
    }

    /**
     * 展示插屏视频广告
     */
    public static void showFeedAd() {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always passes true as the last argument, without the videoPlaying or counter
                // checks that showInteractionVideoAd applies.
                adsdk.AdManager.getInstance().showInterstitialVideo(Utils.getUnityActivity(), screenWidth, screenHeight, videoInteractionListener, true);
            }
        });
    }

    private static VideoListener videoListener;

    public static void setVideoListener(VideoListener videoListener) {
        AdManager.videoListener = videoListener;
    }

    public static VideoListener getVideoListener() {
        return videoListener;
    }

    /**
     * 插屏广告
     */
    public static void showInteractionAd() {
        long curTime = currentTimeSeconds();
        long delt = curTime - lastInteractionTime;
        // Example: after a show at t=1000, a call at t=1030 gives delt 30, which is not greater
        // than 30, so it only logs; a call at t=1031 shows. The time is set here on request and
        // again in interactionListener.onAdShow, so the window runs from the later of the two.
        // While an interstitial shows or a video plays, the call returns without logging.
        if (!interactionShowing && !videoPlaying) {
            if (delt > interactionInterval) {
                adsdk.AdManager.getInstance().showInterstitial("interaction", Utils.getUnityActivity(), 100, 100, interactionListener);
                lastInteractionTime = currentTimeSeconds();
                Utils.i("ShowInteractionAd");
            } else {
                Utils.i("ShowInteractionAd nInteractionLastTime=" + lastInteractionTime + " curTime=" + curTime);
            }
        }
    }

    /**
     * 奖励视频
     */
    public static void showRewardVideo(String adId) {
        rewardPosId = adId;
        // Captured before posting so that lastRewardTime records the request time, not the moment
        // the UI thread runs the runnable.
        final long lastShowTime = currentTimeSeconds();
        if (videoPlaying && rewardReplayCount <= 1) {
            rewardReplayCount++;
            Utils.i("视频正在播放中.." + rewardReplayCount);
            return;
        }

        rewardReplayCount = 0;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isReady = adsdk.AdManager.getInstance().showRewardVideo("reward", Utils.getUnityActivity(), rewardListener);
                Utils.i("ShowRewardVideo: " + isReady);
                // The spinner opens in both branches; rewardListener's onError or onAdClosed
                // dismisses it. When no ad is ready, it goes by itself after two seconds.
                if (isReady) {
                    showProgress("播放视频..");
                    lastRewardTime = lastShowTime;
                } else {
                    showProgress("暂时没有广告..");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * 间隔奖励视频
     */
    public static void showInteractionVideoAd(String adId) {
        Utils.i("ShowInteractionVideoAd");
        interactionPosId = adId;
        final long lastShowTime = currentTimeSeconds();
        if (videoPlaying && interactionReplayCount <= 1) {
            interactionReplayCount++;
            Utils.i("视频正在播放中.." + interactionReplayCount);
            return;
        }

        interactionReplayCount = 0;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A request made while an earlier one is still pending bumps the counter; see
                // interactionPending for the full trace.
                if (isInteractionPending()) {
                    incrementInteractionCount();
                }
                boolean isVideoAd = getInteractionCount() >= getMaxRetry();
                adsdk.AdManager.getInstance().showInterstitialVideo(Utils.getUnityActivity(), screenWidth, screenHeight, videoInteractionListener, isVideoAd);
                setInteractionPending(true);
                // Setting 1 rather than 0 means that if no onAdShow or onAdClose resets it, the
                // next pending call reaches 2 again and passes true again.
                if (isVideoAd) {
                    setInteractionCount(1);
                }
            }
        });
    }

    /**
     * 开屏广告
     */
    public static void showSplash() {
        Utils.i("ShowSplash");
        // Returns without touching the SDK when AppState says no splash. The listener below only
        // logs, so splash results never reach VideoListener or the shared state.
        if (!AppState.shouldShowSplash()) {
            return;
        }
        adsdk.AdManager.getInstance().showSplash(
                "splash", Utils.getUnityActivity(), "", R.drawable.kaipinglogo, true,
                new SplashListener() {
                    @Override
                    public void onAdTick(long timeMs) {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdDismiss() {
                        Utils.i("onAdDismiss");
                    }

                    @Override
                    public void onNoAd(boolean dismissed, String msg) {
                        Utils.i("onSplashNoAdError:" + msg);
                    }

                    @Override
                    public void onAdLoaded() {
                        Utils.i("onAdLoaded");
                    }

                    @Override
                    public void onAdShow(double amount) {
                        Utils.i("onAdShow:" + amount);
                    }

                    @Override
                    public void onAdSkip() {
                    }
                });
    }

    /**
     * 激励广告
     */
    private static RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onAdShow(double d) {
            rewardGranted = false;
            Utils.i("reward onAdShown");
        }

        @Override
        public void onReward() {
            Utils.i("reward onReward");
            rewardGranted = true;
            if (videoListener != null) {
                videoListener.onReward(true, rewardPosId);
            }
            // Forwards complete=true with rewardPosId, then calls AdScheduler.resetTaskCd("apad"),
            // as interactionListener.onAdShow also does.
            AdScheduler.resetTaskCd("apad");
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onError(String s) {
            Utils.i("reward onError:" + s);
            // Error and close both dismiss the spinner and clear videoPlaying before notifying, so
            // a later show request is not swallowed after either ending.
            dismissProgress();
            videoPlaying = false;
            if (videoListener != null) {
                videoListener.onError(rewardPosId);
            }

        }

        @Override
        public void onAdClicked() {
            Utils.i("reward onClick");
            if (videoListener != null) {
                videoListener.onClick(rewardPosId);
            }
        }

        @Override
        public void onAdClosed() {
            Utils.i("reward OnClose");
            dismissProgress();
            videoPlaying = false;
            if (videoListener != null) {
                videoListener.onClose(rewardPosId);
            }
        }

        @Override
        public void onAdLoadError(String s) {
            // Load errors only log: the spinner and videoPlaying stay as they are, and
            // VideoListener hears nothing.
            Utils.i("reward onAdLoadError:" + s);
        }

        @Override
        public void onAdLoad() {
            Utils.i("reward onAdLoad");
        }

        @Override
        public void onSkippedVideo() {
        }
    };

    /**
     * 插屏广告
     */
    private static InterstitialListener interactionListener = new InterstitialListener() {
        @Override
        public void onAdShow(double amount) {
            Utils.i("插屏OnShow");
            // Marking the interstitial as showing blocks showInteractionAd until onAdClose clears
            // the flag; the time set here restarts the interval window.
            setInteractionShowing(true);
            setLastInteractionTime(currentTimeSeconds());
            AdScheduler.resetTaskCd("apad");
            EventTracker.trackInterAdPageShow();
        }

        @Override
        public void onAdClose() {
            Utils.i("插屏OnClose");
            setInteractionShowing(false);
        }

        @Override
        public void onAdLoadError(String s) {
            Utils.i("插屏onAdLoadError:" + s);
        }

        @Override
        public void onAdLoad() {
            Utils.i("插屏onAdLoad");
        }

        @Override
        public void onAdClick() {
            Utils.i("插屏OnClick");
        }
    };

    private static InterstitialListener videoInteractionListener = new InterstitialListener() {
        @Override
        public void onAdShow(double amount) {
            Utils.i("插屏视频OnShow");
            videoPlaying = true;
            lastLoadTime = currentTimeSeconds();
            // Zeroing the counter restarts the escalation. onReward(true, ...) is sent when the
            // video is shown, not when it finishes.
            interactionCount = 0;
            EventTracker.trackInterVideoAdPageShow();
            if (videoListener != null) {
                videoListener.onReward(true, interactionPosId);
            }
        }

        @Override
        public void onAdClose() {
            Utils.i("插屏视频OnClose");
            // Clearing all three lets the next showInteractionVideoAd start from a clean state,
            // which passes false first.
            interactionPending = false;
            interactionCount = 0;
            videoPlaying = false;

            if (videoListener != null) {
                videoListener.onClose(interactionPosId);
            }
        }

        @Override
        public void onAdLoadError(String s) {
            Utils.i("插屏视频onAdLoadError:" + s);
        }

        @Override
        public void onAdLoad() {
            Utils.i("插屏视频onAdLoad");
        }

        @Override
        public void onAdClick() {
            Utils.i("插屏视频OnClick");
            if (videoListener != null) {
                videoListener.onClick(interactionPosId);
            }
        }
    };

    private static long currentTimeSeconds() {
        // Integer division truncates, so every interval here is measured in whole seconds.
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Created once with the activity current at the first call and reused for later calls; callers
     * here run it inside runOnUiThread runnables.
     */
    static void showProgress(String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(Utils.getUnityActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(content);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    static boolean isInteractionPending() {
        return interactionPending;
    }

    static int getInteractionCount() {
        return interactionCount;
    }

    /**
     * These setters return the value passed in, not the previous one.
     */
    static boolean setInteractionPending(boolean interactionPending) {
        AdManager.interactionPending = interactionPending;
        return interactionPending;
    }

    static int setInteractionCount(int interactionCount) {
        AdManager.interactionCount = interactionCount;
        return interactionCount;
    }

    static boolean setVideoPlaying(boolean videoPlaying) {
        AdManager.videoPlaying = videoPlaying;
        return videoPlaying;
    }

    static boolean setInteractionShowing(boolean interactionShowing) {
        AdManager.interactionShowing = interactionShowing;
        return interactionShowing;
    }

    static long setLastRewardTime(long lastRewardTime) {
        AdManager.lastRewardTime = lastRewardTime;
        return lastRewardTime;
    }

    static long setLastInteractionTime(long lastInteractionTime) {
        AdManager.lastInteractionTime = lastInteractionTime;
        return lastInteractionTime;
    }

    static long setLastLoadTime(long lastLoadTime) {
        AdManager.lastLoadTime = lastLoadTime;
        return lastLoadTime;
    }

    static int getScreenWidth() {
        return screenWidth;
    }

    static int getScreenHeight() {
        return screenHeight;
    }

    static boolean setRewardGranted(boolean rewardGranted) {
        AdManager.rewardGranted = rewardGranted;
        return rewardGranted;
    }

    static RewardVideoListener getRewardListener() {
        return rewardListener;
    }

    /**
     * Post-increment: returns the count before adding one; the only caller ignores the result.
     */
    static int incrementInteractionCount() {
        return interactionCount++;
    }

    static int getMaxRetry() {
        return maxRetry;
    }

    public static String getRewardPosId() {
        return rewardPosId;
    }

    public static String getInteractionPosId() {
        return interactionPosId;
    }

    static InterstitialListener getVideoInteractionListener() {
        return videoInteractionListener;
    }
}

/*
 * Runs a one-second polling loop on an Android Handler that drives ad tasks keyed by type string.
 * start records the activity and posts the runnable. On each tick where the main activity is in
 * the foreground and ads are enabled, the loop advances a private clock by 1000 ms, fires every
 * due task, reschedules it and drops tasks whose count is used up. registerTask, removeTask and
 * resetTaskCd change the shared static map under its own lock. The banner callback sets static
 * flags that the tick reads to decide when a banner may be shown again.
 */
package app.ads;

import app.ads.sdk.AdCallback;
import app.ads.sdk.AdManager;
import app.ads.util.AppState;

import android.app.Activity;
import android.os.Handler;

import com.ss.fire.utils.ControlHelper;
import com.ss.fire.utils.Utils;
import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.utils.AdLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdScheduler {
    /**
     * These strings serve both as map keys and as switch labels, so registering a task replaces
     * any earlier task of the same type.
     */
    public static final String BANNER_TASK = "asb";
    public static final String REWARD_TASK = "aprv";
    public static final String PAGE_VIEW_TASK = "apv";
    public static final String INTERACTION_TASK = "aapb";
    public static final String AUTO_PLAY_TASK = "apad";
    public static final String NATIVE_TASK = "aains";
    public static Activity currentActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * and every tick runs on that thread.
     */
    public static Handler handler = new Handler();
    /**
     * Holds at most one task per type, and every access that changes it synchronizes on the map
     * itself.
     */
    public static HashMap<String, AdTask> tasks = new HashMap<>();
    /**
     * This clock is in milliseconds and moves only on ticks that pass the foreground and enabled
     * check, so time spent in the background is not counted.
     */
    public static long elapsedMs = 0;
    public static long tickFactor = 1;
    public static long baseTime = 0;

    public static Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            if (Utils.IsMainActivityInForeground() && AppState.isAdEnabled()) {
                // The compound assignment both advances the shared clock and captures the new
                // value as this tick's time.
                long curTime = elapsedMs += 1000;
                // getTasks returns the same map object, so this lock is the one that registerTask
                // and removeTask take.
                synchronized (getTasks()) {
                    // Tasks are removed through the iterator, so the map can shrink during the
                    // loop without a ConcurrentModificationException.
                    Iterator<Map.Entry<String, AdTask>> iterator = getTasks().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, AdTask> entry = iterator.next();
                        AdTask task = entry.getValue();
                        boolean isPlacing = false;
                        // A task registered before the first tick has nextTimeMs 0, and it fires
                        // on that first tick because curTime is already 1000.
                        if (curTime >= task.nextTimeMs) {
                            switch (task.taskType) {
                                case PAGE_VIEW_TASK:
                                    break;
                                case NATIVE_TASK:
                                    // isNativeEnabled returns false, so isPlacing stays false
                                    // here.
                                    if (isNativeEnabled()) {
                                        isPlacing = true;
                                    }
                                    break;
                                case AUTO_PLAY_TASK:
                                    // Bit value 4 of the ad flags gates auto-play. The interval
                                    // and its cap are refreshed from config each time the task
                                    // fires, converting cd from seconds to milliseconds.
                                    if ((AppState.getAdFlags() & 4) == 4) {
                                        ControlHelper.TNAutoAdItem auto = ControlHelper.getInstance().getAutoAdItem();
                                        task.intervalMs = auto.cd * 1000;
                                        task.initialIntervalMs = auto.cd * 1000;
                                        AdLog.info("TASK_AUTO_PLAY_AD interval=" + task.intervalMs);

                                        if (auto.ads != null) {
                                            if (!AdManager.getInstance().isAdShowing()) {
                                                if (!AdManager.getInstance().isPlacementShowing("")) {
                                                    int randomNum = Utils.getRandomNum(1, 10000);
                                                    // prob is a percentage scaled to the 1..10000 draw
                                                    // range. For example, prob 30 gives 3000, so draws
                                                    // below 3000 show ads.get(1) and all other draws
                                                    // show ads.get(0). auto.ads therefore needs at least
                                                    // two entries.
                                                    int prob = auto.prob * 10000 / 100;
                                                    if (randomNum >= prob) {
                                                        // 概率随机到型号下标为 0
                                                        AdLog.info("auto ShowAd n=" + randomNum + ">=" + prob + ",type0=" + auto.ads.get(0));
                                                        showAd(auto.ads.get(0));
                                                    } else {
                                                        // 概率随机到型号下标为 1
                                                        AdLog.info("auto ShowAd n=" + randomNum + "<" + prob + ",type1=" + auto.ads.get(1));
                                                        showAd(auto.ads.get(1));
                                                    }
                                                }
                                            }
                                        } else {
                                            AdLog.info("config error");
                                        }
                                    } else {
                                        AdLog.info("TASK_AUTO_PLAY_AD flag=" + AppState.getAdFlags());
                                    }
                                    break;
                                case BANNER_TASK:
                                    AdLog.debug("banner " + bannerShowing);
                                    if (!bannerShowing) {
                                        long now = new Date().getTime();
                                        // 关闭banner后，至少3分钟之后才再次展示
                                        if (lastBannerCloseTime == 0 || now - lastBannerCloseTime >= 3 * 60 * 1000) {
                                            AdManager.getInstance().showBanner("banner", getCurrentActivity(), null, 45,
                                                    -1, bannerListener);
                                        }
                                    }
                                    break;
                                case INTERACTION_TASK:
                                    break;
                                case REWARD_TASK:
                                    break;
                            }
                            // Each firing adds intervalStep to the interval, capped at
                            // initialIntervalMs. For example, interval 20000 with step 5000 and
                            // cap 30000 gives 25000 and then stays at 30000.
                            task.intervalMs += task.intervalStep;
                            if (task.intervalMs > task.initialIntervalMs) {
                                task.intervalMs = task.initialIntervalMs;
                            }
                            // The next firing is measured from this tick and not from the previous
                            // due time, so paused periods never cause catch-up firings.
                            task.nextTimeMs = curTime + task.intervalMs;
                            // A count of -1 means unlimited. Otherwise the count drops once per
                            // firing.
                            if (task.remainingCount != -1) {
                                task.remainingCount--;
                            }
                        }
                        // The check runs on every tick, due or not, so a task registered with
                        // remainingCount 0 is dropped on the next tick without firing.
                        if (task.remainingCount == 0 || isPlacing) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The runnable reposts itself every second whether or not it did any work, so the loop
            // continues until stop removes it.
            getHandler().postDelayed(this, 1000);
        }
    };

    public static boolean isNativeEnabled() {
        return false;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Holds the mutable schedule for one task type. intervalMs, nextTimeMs and initialIntervalMs
     * are all in scheduler-clock milliseconds.
     */
    public static class AdTask {
        public String taskType;
        public long intervalMs;
        public long nextTimeMs;
        public long intervalStep;
        public long initialIntervalMs;
        public int remainingCount;
    }

    /**
     * Stores the wall-clock time of the last banner close and is reset to 0 on show. It is read by
     * the banner branch of the tick.
     */
    public static long lastBannerCloseTime = 0;
    public static boolean bannerShowing = false;
    /**
     * This listener is passed to showBanner. onShowFailed clears the showing flag without
     * recording a close time, so the next due banner tick can retry at once.
     */
    public static AdCallback bannerListener = new AdCallback() {
        @Override
        public void onClose(String prevPage) {
            lastBannerCloseTime = new Date().getTime();
            bannerShowing = false;
            AdLog.debug("banner OnClose");
        }

        @Override
        public void onShow(double amount) {
            bannerShowing = true;
            lastBannerCloseTime = 0;
            AdLog.debug("banner onShow");
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onShowFailed(String error) {
            bannerShowing = false;
            AdLog.debug("banner OnShowFailed:" + error);
        }
    };

    public static void registerTask(AdTask task, long delayMs) {
        // An initialIntervalMs of 0 means unset, and the current interval then becomes the cap
        // used by the step logic in the tick.
        if (task.initialIntervalMs == 0) {
            task.initialIntervalMs = task.intervalMs;
        }
        // With a delay of 0 the task becomes due on the next counted tick.
        if (delayMs == 0) {
            task.nextTimeMs = elapsedMs;
        } else {
            task.nextTimeMs = elapsedMs + delayMs;
        }
        synchronized (tasks) {
            tasks.put(task.taskType, task);
        }
    }

    public static void removeTask(String taskName) {
        synchronized (tasks) {
            tasks.remove(taskName);
        }
    }

    public static void resetTaskCd(String taskName) {
        // The next firing is pushed a full interval past the current clock. Unknown names are
        // ignored.
        if (tasks.containsKey(taskName)) {
            synchronized (tasks) {
                AdLog.debug("ResetTaskCD next_time1=" + tasks.get(taskName).nextTimeMs + ",curTime=" + elapsedMs);
                AdTask task = tasks.get(taskName);
                task.nextTimeMs = elapsedMs + task.intervalMs;
                AdLog.debug("ResetTaskCD next_time2=" + tasks.get(taskName).nextTimeMs + ",interval=" + task.intervalMs);
            }
        }
    }


    /**
     * Codes 1, 4 and 3 select the interaction, reward and native placements, and any other code
     * does nothing.
     */
    public static void showAd(int adType) {
        switch (adType) {
            case 1:
                AdManager.getInstance().showInteraction("interaction", getCurrentActivity(), 0, 0, null);
                break;
            case 4:
                AdManager.getInstance().showReward("reward", getCurrentActivity(), null);
                break;
            case 3:
                // Any existing native placement is closed before a new one is shown.
                AdManager.getInstance().closeAd("native");
                AdManager.getInstance().showNative("native", getCurrentActivity(), SizeType.Percent, null, 60, 20, true, null);
                break;
        }
    }

    /**
     * start must run before ticks call getCurrentActivity. Calling it again without stop posts a
     * second copy of the runnable, and both copies keep reposting.
     */
    public static void start(Activity activity) {
        currentActivity = activity;
        handler.postDelayed(taskRunnable, 1000);
    }

    /**
     * Removes every pending post of the runnable but keeps the task map and the clock.
     */
    public static void stop() {
        handler.removeCallbacks(taskRunnable);
    }

    public static HashMap<String, AdTask> getTasks() {
        return tasks;
    }

    public static Handler getHandler() {
        return handler;
    }

}

/*
 * Clears the static state of the scheduler, float windows, Unity player, foreground flag,
 * device-id tracking and identifier client before the real start-up runs. Fields of ad.AdManager
 * and storage.TidStore are reached by class and field name through reflection. Each placement of
 * the ad library's singleton is closed so that no earlier test's view stays registered. The
 * application holder is then pointed at this instance and the real onCreate runs.
 * IdentifierManagerTest calls resetTracker alone to get the same fresh tracking state.
 */
package com.ss.fire;

import app.ads.AdScheduler;
import app.ads.util.AdTracker;
import app.ads.util.ApplicationHolder;
import app.floatwindow.FloatWindowManager;
import com.ss.fire.utils.Utils;
import com.unity3d.player.UnityPlayer;
import identifier.vivo.IdentifierClient;
import java.lang.reflect.Field;

/**
 * Robolectric runs every test in one JVM, so the process-wide state that a fresh app process starts
 * without is cleared here before the real SmoSdkApplication.onCreate runs.
 */
public class TestSmoSdkApplication extends SmoSdkApplication {
    @Override
    public void onCreate() {
        resetTracker();
        AdScheduler.stop();
        // Tasks are cleared after stop(), so nothing can be queued between the two calls.
        AdScheduler.tasks.clear();
        AdScheduler.elapsedMs = AdScheduler.lastBannerCloseTime = 0;
        AdScheduler.bannerShowing = false;
        FloatWindowManager.attachedActivities.clear();
        UnityPlayer.currentActivity = null;
        Utils.setMainActivityInForeground(false);
        // Field.set unwraps a boxed value into a primitive field; a value of the wrong kind raises
        // IllegalArgumentException, which is not caught below.
        for (String name : new String[]{"videoPlaying", "interactionPending", "rewardGranted", "interactionShowing"}) {
            setStatic("ad.AdManager", name, false);
        }
        for (String name : new String[]{"interactionCount", "rewardReplayCount", "interactionReplayCount"}) {
            setStatic("ad.AdManager", name, 0);
        }
        for (String name : new String[]{"lastLoadTime", "lastInteractionTime", "lastRewardTime"}) {
            setStatic("ad.AdManager", name, 0L);
        }
        setStatic("ad.AdManager", "rewardPosId", "");
        setStatic("ad.AdManager", "interactionPosId", "");
        setStatic("ad.AdManager", "progressDialog", null);
        setStatic("ad.AdManager", "videoListener", null);
        // Nulling the held instance means the next use builds a new one.
        setStatic("storage.TidStore", "instance", null);
        for (String placement : new String[]{"banner", "interaction", "reward", "native"}) {
            // In the ad library closeAd drops the placement from its showing and full-screen maps
            // and detaches its view, so isAdShowing starts false.
            app.ads.sdk.AdManager.getInstance().closeAd(placement);
        }
        // The holder is set before super.onCreate, so it is already in place while the real
        // start-up runs.
        ApplicationHolder.application = this;
        super.onCreate();
    }

    /** Device-id tracking as a new process starts it; the cached id stays in the preferences. */
    public static void resetTracker() {
        AdTracker.cancelInitTimer();
        // The tracker's ids go back to empty strings, while the identifier client's cached values
        // below go back to null.
        AdTracker.deviceId = AdTracker.oaid = AdTracker.androidId = AdTracker.macAddress = AdTracker.imei = "";
        AdTracker.initialized = AdTracker.eventInitialized = AdTracker.eventLogInited = false;
        AdTracker.oaidReady = AdTracker.postbackSucceeded = AdTracker.ascribeDevice = false;
        // The provider query, support flag, cached values and observers are all dropped, so the
        // next identifier lookup starts as in a new process.
        IdentifierClient.providerQuery = null;
        IdentifierClient.supported = false;
        IdentifierClient.oaid = IdentifierClient.vaid = IdentifierClient.aaid = IdentifierClient.oaidStatus = null;
        IdentifierClient.oaidObserver = IdentifierClient.vaidObserver = IdentifierClient.aaidObserver = null;
    }

    /**
     * Sets a static field by name; the null target is what Field.set takes for static fields. A
     * missing class or field, or a refused access, comes out as an IllegalStateException so the
     * failure stops start-up at once.
     */
    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

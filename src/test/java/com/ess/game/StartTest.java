/*
 * Runs the app's start as a launcher would and checks what it sets up. This covers the network
 * monitor's system callback, the ad tracker and its cached device id, the logged splash and the
 * float window. It also covers an ad scheduler driven by Robolectric's clock that stops when the
 * activity is destroyed.
 */
package com.ess.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import app.ads.AdScheduler;
import app.ads.util.AdTracker;
import app.floatwindow.FloatView;
import app.floatwindow.FloatWindowManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static testsupport.Screen.logged;

/** The start, as the launcher runs it; README's start command runs this test with its log on stdout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appAndMainActivityStartEverything() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Checked before any activity exists, so the single callback comes from application start.
        assertEquals("network monitor registered", 1, shadowOf(cm).getNetworkCallbacks().size());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdTracker.eventLogInited);
        assertEquals(AdTracker.deviceId, AdTracker.getCachedDeviceId());
        assertFalse(AdTracker.deviceId.isEmpty());
        assertTrue(logged("adsdk", "show splash splash image=kaipinglogo"));
        assertTrue(FloatWindowManager.attachedActivities.containsKey(activity));
        assertTrue(FloatWindowManager.windowManager != null);

        // Advancing the clock 3 s must advance elapsedMs by exactly 3000 and run the banner task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3000, AdScheduler.elapsedMs);
        assertTrue("banner task fired", app.ads.sdk.AdManager.getInstance().isPlacementShowing("banner"));

        controller.pause().stop().destroy();
        // Another 3 s after destroy leaves elapsedMs unchanged, which shows the scheduler stopped
        // with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("scheduler stopped", 3000, AdScheduler.elapsedMs);
    }
}

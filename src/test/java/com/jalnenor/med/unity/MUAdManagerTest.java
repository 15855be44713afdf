/*
 * Launches the game activity under Robolectric and drives the Unity banner calls through the
 * bridge in the order a script would make them. Initialisation must report once to its completion
 * handler and once to the background callback. Positioning before creation must only log. Creation
 * must put the banner into a RelativeLayout and forward a loaded event to Unity. Showing must then
 * make the banner visible at the bottom centre with a 50 dp height.
 */
package com.jalnenor.med.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.logged;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import app.ads.util.AppInfoUtils;
import com.ess.game.MainActivity;
import com.jalnenor.med.MaxAdFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Unity scripts' banner calls on the bridge, in the launched game. */
@RunWith(RobolectricTestRunner.class)
public class MUAdManagerTest {
    @Test
    public void initCreateShowAndPositionTheBanner() throws Exception {
        // setup() takes the activity through create, start and resume, so the game is in the
        // foreground before any bridge call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MUAdManager bridge = new MUAdManager();
        // Capacity four is enough for the events this test expects; add() on a full
        // ArrayBlockingQueue throws instead of waiting.
        BlockingQueue<String> events = new ArrayBlockingQueue<>(4);
        // The callback is static and is set before initialisation, so the init event cannot be
        // missed.
        MUAdManager.setBackgroundCallback(events::add);
        // A one-element array lets the lambda record the call, because captured locals must be
        // effectively final.
        boolean[] completed = {false};
        bridge.initializeSdkWithCompletionHandler(null, configuration -> completed[0] = true);
        // poll waits up to five seconds for the event; the handler flag is checked only after
        // this, once the init event has come.
        JSONObject init = new JSONObject(events.poll(5, TimeUnit.SECONDS));
        assertTrue(completed[0]);
        assertEquals("OnSdkInitializedEvent", init.getString("name"));
        assertEquals(false, init.getBoolean("isTestModeEnabled"));

        // No banner exists for this unit yet, so the call must do nothing but log.
        bridge.positionAdView("unit", MaxAdFormat.BANNER);
        assertTrue("before createBanner it only logs", logged("SmoSdk", "BANNER does not exist"));

        bridge.createBanner("unit", "bottom_center");
        // The field is read directly so the test can inspect the view that createBanner built.
        RelativeLayout banner = bridge.retrieveAdViewBanner;
        assertTrue(banner.getParent() instanceof RelativeLayout);
        assertTrue(logged("Unity", "UnitySendMessage MaxSdkCallbacks.ForwardEvent "
                + "{\"adUnitId\":\"unit\",\"adFormat\":\"BANNER\",\"name\":\"OnBannerAdLoadedEvent\"}"));

        // Hiding the banner first means the visibility assertion can only pass if showBanner made
        // it visible again.
        banner.setVisibility(View.INVISIBLE);
        bridge.showBanner("unit");
        // Running the main looper's queued work lets anything showBanner posted to the UI thread
        // take effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // "bottom_center" must become centre-horizontal plus bottom gravity on the banner's parent
        // layout, not on the banner itself.
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((RelativeLayout) banner.getParent()).getGravity());
        // The expected height goes through the same dpToPx helper, so the check holds at any
        // screen density.
        assertEquals(AppInfoUtils.dpToPx(activity, 50), banner.getLayoutParams().height);
    }
}

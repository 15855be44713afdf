/*
 * Checks how AdTracker picks its device id and which postbacks it sends. The start helper repeats
 * the Application's tracker start with fixed ids after a reset, then idles the main looper so the
 * posted work finishes. When the identifier property is on, the IdProvider content provider
 * supplies the OAID; otherwise the tracker uses a fallback id. That id is cached in
 * SharedPrefsUtil, so a later start in a fresh process gets it back. Postbacks are read back from
 * the EventLog log tag.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.countLogged;
import static testsupport.Screen.logged;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import com.ss.fire.TestSmoSdkApplication;
import com.ss.lib_ads.IAdStatisticsCallback.AdInfo;
import com.ss.lib_ads.IAdStatisticsCallback.AdType;
import com.vivo.vms.IdProvider;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every boolean that init's callback receives, in order.
     */
    private final List<Boolean> results = new ArrayList<>();

    /** AdTracker.init as the start calls it, in a new process. */
    private void start() {
        // Clears the tracker's state so that init runs as it would in a new process; without it,
        // init would only log that it already ran.
        TestSmoSdkApplication.resetTracker();
        ShadowLog.clear();
        AdTracker.init(app, "10001", "ess-game-key", "oppo", "default", results::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oaidOfASupportingDeviceBecomesTheDeviceId() {
        // Marks the device as supporting identifiers, so the tracker asks the provider for the
        // OAID.
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        Robolectric.setupContentProvider(IdProvider.class, IdProvider.AUTHORITY);
        // Cleared so that no id cached by an earlier start is reused.
        SharedPrefsUtil.clearAll(app);
        start();

        String oaid;
        // The provider's own OAID row, read the same way the tracker reads it, is the value the
        // tracker must adopt.
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null)) {
            cursor.moveToFirst();
            oaid = cursor.getString(0);
        }
        assertEquals(oaid, AdTracker.deviceId);
        assertEquals(oaid, AdTracker.getCachedDeviceId());
        // Once the OAID arrives, the 5-second fallback timer is cancelled and cleared. Idling 6 s
        // shows that it neither fires nor posts the launch a second time.
        assertNull("the 5-second fallback is cancelled", AdTracker.initTimer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("the event log starts once", 1, countLogged("EventLog", "post pb_app_launch device=" + oaid));
        // init's callback is called exactly once, with false.
        assertEquals(List.of(false), results);
    }

    @Test
    public void anEmptyOaidFallsBackToALocalId() {
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        ContentValues empty = new ContentValues();
        empty.put("value", "");
        // An empty OAID counts as none, so the tracker makes a 32-character id instead.
        Robolectric.setupContentProvider(IdProvider.class, IdProvider.AUTHORITY)
                .update(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), empty, null, null);
        SharedPrefsUtil.clearAll(app);
        start();

        assertEquals(32, AdTracker.deviceId.length());
        assertEquals(AdTracker.deviceId, AdTracker.getCachedDeviceId());
        assertTrue(logged("EventLog", "post pb_app_launch device=" + AdTracker.deviceId));
    }

    @Test
    public void withoutOaidTheFallbackIdIsCachedAndKept() {
        // No property is overridden here, so the test Application's own start has already set a
        // generated id.
        String first = AdTracker.deviceId;
        assertEquals(32, first.length());
        assertTrue("the start initialised the tracker", AdTracker.isInitialized());
        ShadowLog.clear();
        AdTracker.init(app, "10001", "ess-game-key", "oppo", "default", results::add);
        assertTrue(logged("SmoSdk", "init arleady"));
        // The repeated init leaves exactly one SmoSdk line, the "init arleady" one.
        assertEquals("a second init only logs", 1, ShadowLog.getLogsForTag("SmoSdk").size());
        // Clearing event_log while keeping SharedPrefsUtil's cache makes the next start a fresh
        // install with the old id, so the install postback is sent with first.
        app.getSharedPreferences("event_log", 0).edit().clear().commit();
        start();
        assertEquals(first, AdTracker.deviceId);
        assertTrue(logged("EventLog", "post pb_app_install device=" + first));
        assertEquals("the install postback's result", List.of(false), results);
    }

    @Test
    public void fallbackOrderIsImeiOaidAndroidIdMacThenGenerated() {
        // All four sources are filled and then emptied from the top; each call returns the first
        // non-empty one in the order imei, oaid, androidId, macAddress.
        AdTracker.imei = "imei";
        AdTracker.oaid = "oaid";
        AdTracker.androidId = "android";
        AdTracker.macAddress = "mac";
        List<String> picked = new ArrayList<>();
        picked.add(AdTracker.getBestDeviceId());
        AdTracker.imei = "";
        picked.add(AdTracker.getBestDeviceId());
        AdTracker.oaid = "";
        picked.add(AdTracker.getBestDeviceId());
        AdTracker.androidId = "";
        picked.add(AdTracker.getBestDeviceId());
        assertEquals(List.of("imei", "oaid", "android", "mac"), picked);
        AdTracker.macAddress = "";
        // With all four sources empty, a new id of 32 lower-case hex characters is made and
        // cached.
        String generated = AdTracker.getBestDeviceId();
        assertEquals(generated, AdTracker.getCachedDeviceId());
        assertTrue(generated.matches("[0-9a-f]{32}"));
    }

    @Test
    public void initTimerFallsBackAfterFiveSeconds() {
        List<String> heard = new ArrayList<>();
        AdTracker.oaid = "";
        AdTracker.startInitTimer(new AdTracker.InitCallback() {
            @Override
            public void onDeviceIdResult(boolean isOaid, String deviceId) {
                heard.add("result " + isOaid + " " + deviceId);
            }

            @Override
            public void onReady() {
                heard.add("ready");
            }
        });
        // Nothing happens at 4 s. At 5 s the callback gets isOaid false with an empty id, then
        // onReady, while deviceId takes the cached fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("result false ", "ready"), heard);
        assertEquals(AdTracker.getCachedDeviceId(), AdTracker.deviceId);
    }

    @Test
    public void postbacksCarryTheirEventsAndValues() {
        ShadowLog.clear();
        // Of the three direct ecpm reports, only the interaction one is posted, and with an empty
        // detail. Values are amounts times 100 with the fraction dropped, so 12.345 gives 1234.
        AdTracker.reportAdEcpm(new AdInfo(AdType.AD_INTERACTION, 12.345, "firm", "p1", "t1"));
        AdTracker.reportAdEcpm(new AdInfo(AdType.AD_REWARD, 5, "firm", "p2", "t2"));
        AdTracker.reportAdEcpm(new AdInfo(AdType.AD_BANNER, 5, "firm", "p3", "t3"));
        AdTracker.manualPostEvents();
        // A banner show also posts its ecpm, 3.999 giving 399 (not 400) for both. A reward show
        // posts only the show, 2 giving 200.
        AdTracker.reportAdShow(new AdInfo(AdType.AD_BANNER, 3.999, "firm", "p4", "t4"));
        AdTracker.reportAdShow(new AdInfo(AdType.AD_REWARD, 2, "firm", "p5", "t5"));
        // Finishes post value 1. A reward finish also posts its ecpm (3.999 gives 399), while a
        // banner finish does not.
        AdTracker.reportAdFinish(new AdInfo(AdType.AD_REWARD, 3.999, "firm", "p6", "t6"));
        AdTracker.reportAdFinish(new AdInfo(AdType.AD_BANNER, 7, "firm", "p7", "t7"));
        AdTracker.reportPlayTime();
        AdTracker.manualPostEvents();

        List<String> posted = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLog")) {
            // Cuts a detail that holds an ad_placement_id down to that id, so "...
            // detail={...ad_placement_id=p4...}" becomes "... p4", while a bare detail={} is kept.
            posted.add(item.msg.replaceAll(" detail=.*ad_placement_id=(p\\d).*", " $1"));
        }
        assertEquals(List.of(
                "post pb_ad_interaction_ecpm value=1234 detail={}",
                "post pb_ad_banner_show value=399 p4",
                "post pb_ad_banner_ecpm value=399 p4",
                "post pb_ad_reward_show value=200 p5",
                "post pb_ad_reward_finish value=1 p6",
                "post pb_ad_reward_ecpm value=399 p6",
                "post pb_ad_banner_finish value=1 p7",
                "post pb_play_time value=1 detail={}"), posted);
        assertTrue(logged("EventLog", "post pb_play_time value=1 detail={}"));
    }
}

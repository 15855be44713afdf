/*
 * Runs the ad scheduler as MainActivity registers it, advancing shadow time on the main looper and
 * reading the shown ads through testsupport.Screen. The banner task fires at launch, while
 * auto-play first fires one full 30 s interval later. To reach single cases, tests change
 * AppState.adFlags and the scheduler's package-visible fields.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.ads;
import static testsupport.Screen.closeAd;
import static testsupport.Screen.logged;

import android.os.Looper;
import app.ads.util.AppState;
import com.ess.game.MainActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The scheduler as MainActivity starts it: auto-play every 30 s, banner checks every 10 s. */
@RunWith(RobolectricTestRunner.class)
public class AdSchedulerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void seconds(int n) {
        // Runs every tick that falls due within n seconds of shadow time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void autoPlayShowsOneOfItsAdCodesByTheSettings() {
        // At 29 s auto-play has not fired yet, and only the banner, shown at launch, is up; at 30
        // s a second ad appears.
        seconds(29);
        assertEquals(List.of("banner"), ads(activity));
        seconds(1);
        List<String> shown = ads(activity);
        assertEquals(2, shown.size());
        assertTrue(shown.get(1), shown.get(1).equals("interaction") || shown.get(1).equals("reward"));

        closeAd(activity, shown.get(1));
        // With adFlags at 0, the auto-play tick at 60 s only logs the flag value, so just the
        // banner is left.
        AppState.adFlags = 0;
        seconds(30);
        assertEquals("auto-play is off without flag bit 4", List.of("banner"), ads(activity));
        assertTrue(logged("AdLog", "TASK_AUTO_PLAY_AD flag=0"));
    }

    @Test
    public void bannerStaysAwayThreeMinutesAfterItsClose() {
        seconds(1);
        assertEquals(List.of("banner"), ads(activity));
        closeAd(activity, "banner");
        // Clearing the flags keeps out the auto-play ad due at 30 s; 21 s in, the closed banner is
        // still absent.
        AppState.adFlags = 0;
        seconds(20);
        assertTrue(ads(activity).isEmpty());

        // Moving the close time three minutes earlier puts it outside the three-minute gap, so the
        // next 10-second banner check shows the banner again.
        AdScheduler.lastBannerCloseTime -= 3 * 60 * 1000;
        seconds(10);
        assertEquals(List.of("banner"), ads(activity));
    }

    @Test
    public void resetTaskCdPushesTheNextAutoPlayAFullIntervalOn() {
        seconds(20);
        // The reset at 20 s counts the interval from there, so auto-play comes at 50 s instead of
        // 30 s: none at 49 s, one at 50 s.
        AdScheduler.resetTaskCd(AdScheduler.AUTO_PLAY_TASK);
        seconds(29);
        assertEquals(List.of("banner"), ads(activity));
        seconds(1);
        assertEquals(2, ads(activity).size());
    }

    @Test
    public void backgroundTicksDoNotCountAndUsedUpTasksAreDropped() {
        controller.pause();
        seconds(5);
        // While the activity is paused, ticks add nothing to elapsedMs and show no ad.
        assertEquals(0, AdScheduler.elapsedMs);
        assertTrue(ads(activity).isEmpty());

        controller.resume();
        AdScheduler.AdTask once = new AdScheduler.AdTask();
        once.taskType = AdScheduler.PAGE_VIEW_TASK;
        once.intervalMs = 1000;
        // A count of 1 runs once and is then removed from tasks, while auto-play, with
        // MainActivity's count of -1, stays.
        once.remainingCount = 1;
        AdScheduler.registerTask(once, 0);
        seconds(1);
        assertFalse(AdScheduler.tasks.containsKey(AdScheduler.PAGE_VIEW_TASK));
        assertTrue(AdScheduler.tasks.containsKey(AdScheduler.AUTO_PLAY_TASK));
    }

    @Test
    public void showAdCodesPickTheirPlacements() {
        AdScheduler.stop();
        AdScheduler.showAd(1);
        AdScheduler.showAd(4);
        AdScheduler.showAd(3);
        AdScheduler.showAd(2);
        // Codes 1, 4 and 3 show interaction, reward and native in call order, while code 2 adds
        // nothing to the shown list.
        assertEquals(List.of("interaction", "reward", "native"), ads(activity));
    }
}

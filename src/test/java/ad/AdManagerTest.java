/*
 * Checks AdManager's show calls against a MainActivity that Robolectric launches, reading the
 * shown ads and the log through testsupport.Screen. Each test starts from a fresh launch with
 * AdScheduler stopped and the log cleared. A VideoListener writes every callback into heard as one
 * line, so the order of callbacks can be compared as a list. Time moves on only when the main
 * looper is idled.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.ads;
import static testsupport.Screen.closeAd;
import static testsupport.Screen.logged;
import static testsupport.Screen.tapAd;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import app.ads.AdScheduler;
import app.ads.util.AppState;
import app.callback.VideoListener;
import com.ess.game.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's ad calls on ad.AdManager, made on the launched MainActivity. Instrumenting the package
 * puts its clock on Robolectric's, so that the interstitial window can be waited out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ad")
public class AdManagerTest {
    private MainActivity activity;
    /**
     * One entry per callback, such as "reward true r1", kept in the order the callbacks arrive.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scheduler's own ads stay out of these tests.
        AdScheduler.stop();
        ShadowLog.clear();
        AdManager.setVideoListener(new VideoListener() {
            @Override
            public void onError(String posId) {
                heard.add("error " + posId);
            }

            @Override
            public void onClose(String posId) {
                heard.add("close " + posId);
            }

            @Override
            public void onClick(String posId) {
                heard.add("click " + posId);
            }

            @Override
            public void onReward(boolean complete, String posId) {
                heard.add("reward " + complete + " " + posId);
            }
        });
    }

    @Test
    public void splashShowsTheLogoUnlessTurnedOff() {
        AdManager.showSplash();
        assertTrue(logged("adsdk", "show splash splash image=kaipinglogo"));

        ShadowLog.clear();
        // With the flag set to false, showSplash logs no splash line.
        AppState.splashEnabled = false;
        AdManager.showSplash();
        assertFalse(logged("adsdk", "show splash splash image=kaipinglogo"));
    }

    @Test
    public void interstitialKeepsItsThirtySecondWindow() {
        // Starts the shadow clock at the wall-clock time, so AdManager's time readings, which
        // follow Robolectric's clock, count on from there.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AdManager.showInteractionAd();
        assertEquals(List.of("interaction"), ads(activity));

        AdManager.showInteractionAd();
        assertEquals("a showing interstitial blocks the next", List.of("interaction"), ads(activity));

        closeAd(activity, "interaction");
        // The show and the close happen at the same instant, so after 30 s the next call is still
        // refused and only logged. One more second lets it through, which means the window ends
        // after 30 s and by 31 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AdManager.showInteractionAd();
        assertTrue("still inside the window: only logged", ads(activity).isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdManager.showInteractionAd();
        assertEquals(List.of("interaction"), ads(activity));
    }

    @Test
    public void rewardVideoReportsRewardCloseClickAndError() {
        AdManager.showRewardVideo("r1");
        // The spinner is the latest dialog after the call, and it must be gone once the ad closes.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        tapAd(activity, "reward");
        closeAd(activity, "reward");
        // The reward is reported on close, just before onClose. The click comes first because the
        // tap came first.
        assertEquals(List.of("click r1", "reward true r1", "close r1"), heard);
        assertFalse(spinner.isShowing());

        heard.clear();
        // With the activity finished, the call reports only onError, for its own id.
        activity.finish();
        AdManager.showRewardVideo("r2");
        assertEquals(List.of("error r2"), heard);
    }

    @Test
    public void interstitialVideoEscalatesAndSwallowsCallsWhilePlaying() {
        AdManager.showInteractionVideoAd("v1");
        // The first call shows the interstitial image, and the show alone reports a completed
        // reward for v1.
        assertEquals("first call passes false", List.of("interstitial_image"), ads(activity));
        assertEquals("onAdShow rewards", List.of("reward true v1"), heard);

        AdManager.showInteractionVideoAd("v2");
        AdManager.showInteractionVideoAd("v3");
        // While that ad is up, the next two calls add nothing and the third shows a second ad.
        assertEquals("two calls swallowed while playing", 1, ads(activity).size());
        AdManager.showInteractionVideoAd("v4");
        assertEquals(2, ads(activity).size());

        closeAd(activity, "interstitial_image");
        closeAd(activity, "interstitial_image");
        // With no ad shown in between, the pending counter reaches 2 on the third call.
        activity.finish();
        // With both ads closed and no activity, the fifth and sixth calls log no load error. Only
        // the seventh reaches the interstitial_video path, whose load error is then logged.
        AdManager.showInteractionVideoAd("v5");
        AdManager.showInteractionVideoAd("v6");
        assertFalse(logged("SmoSdk", "插屏视频onAdLoadError:no activity for interstitial_video"));
        AdManager.showInteractionVideoAd("v7");
        assertTrue(logged("SmoSdk", "插屏视频onAdLoadError:no activity for interstitial_video"));

        ShadowLog.clear();
        AdManager.showFeedAd();
        // The feed ad reaches the interstitial_video load error on its first call, without the
        // earlier calls the video path needs.
        assertTrue("feed ad always passes true", logged("SmoSdk", "插屏视频onAdLoadError:no activity for interstitial_video"));
    }
}

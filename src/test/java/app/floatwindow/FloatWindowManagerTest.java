/*
 * Checks the floating menu view that MainActivity adds to its own window manager. A repeated add
 * is ignored, the button toggles the menu, and the link buttons open web pages. The channel
 * metadata picks which buttons show, a drag moves the window vertically and snaps it on release,
 * and each activity's view moves only its own window. Views are found through Robolectric's shadow
 * of the activity's window manager.
 */
package app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import app.ads.util.ViewUtil;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float menu as MainActivity adds it. The package runs on Robolectric's clock, for long presses. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.floatwindow")
public class FloatWindowManagerTest {
    private MainActivity activity;
    private FloatView floatView;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        floatView = (FloatView) floatViews().get(0);
    }

    private List<View> floatViews() {
        return floatViews(activity);
    }

    /**
     * Keeps only FloatViews whose context is this very activity, so views added for another
     * activity in the same test are not counted.
     */
    private static List<View> floatViews(Activity owner) {
        List<View> found = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(owner.getWindowManager())).getViews()) {
            if (view instanceof FloatView && view.getContext() == owner) {
                found.add(view);
            }
        }
        return found;
    }

    @Test
    public void addedOnceAndItsMenuOpensClosesAndLinks() {
        // Adding again for an activity that already has a float window must leave a single view.
        FloatWindowManager.addFloatWindow(activity);
        assertEquals(1, floatViews().size());

        List<Integer> menu = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            floatView.floatButton.performClick();
            menu.add(floatView.menuView.getVisibility());
        }
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE), menu);

        // The privacy button starts a view intent for the privacy page and also closes the open
        // menu.
        floatView.proxyBtn.performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://localhost/privacy.html", privacy.getDataString());
        assertEquals(View.GONE, floatView.menuView.getVisibility());
        floatView.agreementBtn.performClick();
        assertEquals("http://localhost/agreement.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void channelDecidesTheButtons() {
        List<String> shown = new ArrayList<>();
        for (String channel : new String[]{"oppo", "vivo_1", "xiaomi", "huawei", "other"}) {
            // The CHANNEL metadata is changed before each new FloatView is built, because the view
            // reads it while it is constructed. The expected list shows which of the more and
            // agreement buttons each channel value gets.
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.metaData.putString("CHANNEL", channel);
            FloatView view = new FloatView(activity);
            shown.add(channel + (view.moreBtn.getVisibility() == View.VISIBLE ? " more" : "")
                    + (view.agreementBtn.getVisibility() == View.VISIBLE ? " agreement" : ""));
        }
        assertEquals(List.of("oppo more", "vivo_1 agreement", "xiaomi", "huawei agreement", "other"), shown);
    }

    @Test
    public void dragMovesVerticallyAndReleaseClampsNearTheEdge() {
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // A move of 50 px across and 100 px down leaves x at 0 and shifts y by 100 from its start
        // at minus 100 dp.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 600, 0));
        assertEquals(0, FloatWindowManager.layoutParams.x);
        assertEquals(-ViewUtil.dp2px(100) + 100, FloatWindowManager.layoutParams.y);

        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 5000, 0));
        // Advances the clock 600 ms while the finger is held, before the release far below the
        // screen; on release y is clamped to half the screen height less 45 dp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 5000, 0));
        assertEquals(floatView.screenHeight / 2 - ViewUtil.dp2px(45), FloatWindowManager.layoutParams.y);
    }

    @Test
    public void eachFloatViewMovesOnlyItsOwnWindow() {
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        View secondView = floatViews(second).get(0);
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 600, 0));
        // Reads each view's own layout params rather than the static
        // FloatWindowManager.layoutParams: the second view stays at its start of minus 100 dp.
        assertEquals(-ViewUtil.dp2px(100) + 100, ((WindowManager.LayoutParams) floatView.getLayoutParams()).y);
        assertEquals(-ViewUtil.dp2px(100), ((WindowManager.LayoutParams) secondView.getLayoutParams()).y);
    }
}

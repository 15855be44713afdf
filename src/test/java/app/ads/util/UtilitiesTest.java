/*
 * Checks AppInfoUtils, ResourceUtil and SharedPrefsUtil against the Robolectric application,
 * configured as an en-US, 360 by 640 dp, xhdpi device whose density of 2 makes one dp two pixels.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.WindowManager;
import com.ess.game.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appInfoUtilsConvertsAndReadsTheApp() {
        // At density 2, 10 dp is 20 px and 65 px is 32.5 dp, which the conversion rounds up to 33;
        // 360 dp of width gives the 720 px below.
        assertEquals(20, AppInfoUtils.dpToPx(app, 10));
        assertEquals(33, AppInfoUtils.pxToDp(app, 65));
        assertEquals(1, AppInfoUtils.getAppVersionCode(app));
        assertEquals("1.0.0", AppInfoUtils.getAppVersionName(app));
        assertEquals(720, AppInfoUtils.getScreenWidth(app));
        assertEquals(720, AppInfoUtils.getRealScreenWidth(app));
        assertEquals("en-US", AppInfoUtils.getLocale(app));

        // System bars take part of the real display from the app's metrics.
        ShadowDisplay display = shadowOf(app.getSystemService(WindowManager.class).getDefaultDisplay());
        display.setRealWidth(800);
        display.setRealHeight(1400);
        // App metrics keep the configured 720-pixel width while the real-size methods report the
        // display's new real size.
        assertEquals(720, AppInfoUtils.getScreenWidth(app));
        assertEquals(800, AppInfoUtils.getRealScreenWidth(app));
        assertEquals(1400, AppInfoUtils.getRealScreenHeight(app));
    }

    @Test
    public void resourceUtilFindsIdsByName() {
        // Each lookup by name must match the generated R constant; an unknown name returns 0
        // rather than throwing.
        assertEquals(R.layout.float_game_view, ResourceUtil.getLayoutId(app, "float_game_view"));
        assertEquals(R.drawable.kaipinglogo, ResourceUtil.getDrawableId(app, "kaipinglogo"));
        assertEquals(R.id.fw_float_btn, ResourceUtil.getViewId(app, "fw_float_btn"));
        assertEquals(R.string.app_name, ResourceUtil.getStringId(app, "app_name"));
        assertEquals(0, ResourceUtil.getColorId(app, "missing"));
    }

    @Test
    public void sharedPrefsUtilPutsGetsRemovesAndClears() {
        SharedPrefsUtil.put(app, "s", "text");
        SharedPrefsUtil.put(app, "i", 7);
        SharedPrefsUtil.put(app, "b", true);
        SharedPrefsUtil.put(app, "f", 1.5f);
        SharedPrefsUtil.put(app, "l", 9L);
        assertEquals("text", SharedPrefsUtil.get(app, "s", ""));
        // Each value is read back with a default of the same type it was stored with.
        assertEquals(7, SharedPrefsUtil.get(app, "i", 0));
        assertEquals(true, SharedPrefsUtil.get(app, "b", false));
        assertEquals(1.5f, SharedPrefsUtil.get(app, "f", 0f));
        assertEquals(9L, SharedPrefsUtil.get(app, "l", 0L));
        assertNull("no default type, no value", SharedPrefsUtil.get(app, "s", null));

        // After removal the default is returned; after clearAll the whole preference set is empty.
        SharedPrefsUtil.remove(app, "s");
        assertEquals("gone", SharedPrefsUtil.get(app, "s", "gone"));
        SharedPrefsUtil.clearAll(app);
        assertEquals(0, SharedPrefsUtil.getAll(app).size());
    }
}

/*
 * Attaches a draggable floating menu view to an activity's window, at most once per activity. It
 * builds a FloatView, wires that view's position callback to update the window layout, and adds
 * the view through the activity's window manager with application-level layout params.
 * layoutParams and windowManager are static and replaced on every add; the drag callback moves
 * its own view through that view's params and its activity's window manager.
 */
package app.floatwindow;

import app.ads.util.ViewUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.ss.fire.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowManager {
    public static WindowManager.LayoutParams layoutParams;
    public static ViewManager windowManager;
    /**
     * Records which activities already have a float view. The value is always 1 and only the key
     * matters. Nothing shown here removes entries, so the map keeps references to those
     * activities.
     */
    public static Map<Activity, Integer> attachedActivities = new HashMap<>();

    public static void addFloatWindow(final Activity activity) {
        Utils.i("FloatWindow-createWindow():" + activity.getClass().getName());
        if (attachedActivities.containsKey(activity)) {
            Utils.i("add arleady");
            return;
        }

        ViewUtil.setActivity(activity);
        final FloatView floatView = new FloatView(activity);
        floatView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ViewUtil.setupView(floatView);
        // The callback reads the params that the view was added with below, before it can
        // receive touches.
        floatView.setTouchCallback(new FloatView.PositionListener() {
            @Override
            public void onPositionChanged(int x, int y) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
                params.x = x;
                params.y = y;
                activity.getWindowManager().updateViewLayout(floatView, params);
            }
        });
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The gravity is left and centered vertically, so y is an offset from the middle. Starting
        // at -100dp places the view above center, which matches FloatView's initial offsetY.
        layoutParams.y = -ViewUtil.dp2px(100);
        // NOT_TOUCH_MODAL sends touches outside the view to the activity beneath, and
        // NOT_FOCUSABLE keeps key input there too.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        layoutParams.format = PixelFormat.RGBA_8888;

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Utils.i("FloatWindow.addView(floatView, params)");
        // addView attaches the view before the activity is recorded, so an exception here leaves
        // the activity unrecorded and a later call can try again.
        windowManager.addView(floatView, layoutParams);
        Utils.i("FloatWindow.addView(floatView, params), ok.");

        if (!attachedActivities.containsKey(activity)) {
            attachedActivities.put(activity, 1);
        }
    }

}

/*
 * Keeps the activity that the float window was added to, converts dp to px on it and puts a view
 * into immersive full screen.
 */
package app.ads.util;

import android.app.Activity;
import android.view.View;

public class ViewUtil {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        ViewUtil.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static int dp2px(int dp) {
        return AppInfoUtils.dpToPx(activity, dp);
    }

    public static void setupView(View view) {
        FullScreenDialogFragment.setFullscreenFlags(view);
    }
}

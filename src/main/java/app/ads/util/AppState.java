/*
 * The ad switches of the app: whether ads and the splash are on and the ad flags. load reads them
 * from the settings at start; until then ads and the splash are off.
 */
package app.ads.util;

import android.content.Context;
import android.content.res.Resources;

import com.ess.game.R;

public class AppState {
    public static boolean adEnabled = false;
    public static boolean splashEnabled = false;
    public static int adFlags = 0;

    public static void load(Context context) {
        Resources res = context.getResources();
        adEnabled = res.getBoolean(R.bool.ad_enabled);
        splashEnabled = res.getBoolean(R.bool.splash_enabled);
        adFlags = res.getInteger(R.integer.ad_flags);
    }

    public static boolean shouldShowSplash() {
        return splashEnabled;
    }

    public static boolean isAdEnabled() {
        return adEnabled;
    }

    public static int getAdFlags() {
        return adFlags;
    }
}

/*
 * Converts between dp and pixels, reads the app's version code and name, reports screen size in
 * pixels and gives the current locale as a language-country string. Each method stands alone and
 * reads from the Context it is given. The conversions fall back to the unconverted value when
 * display metrics cannot be read.
 */
package app.ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ss.fire.utils.Utils;

import java.util.Locale;

public class AppInfoUtils {

    /**
     * Rounds to the nearest dp: 100 px at density 3.0 gives 33.3 + 0.5, which becomes 33. Any
     * failure reading the density returns the pixel value unchanged.
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return (int) pxValue;
        }

        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 10 dp at density 2.0 gives 20.5, which becomes 20. As with pxToDp, a failure returns the
     * input cast to int.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return (int) dp;
        }

        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns 0 when the package is not found.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is used, which also carries the major version in
            // its high 32 bits. Older levels use the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Utils.e("[getAppVersionCode]-error：" + e.getMessage());
        }

        return appVersionCode;
    }


    /**
     * Returns "" when the package is not found, but may return null when no version name is
     * declared.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Utils.e("[getAppVersionName]-error：" + e.getMessage());
        }

        return versionName;
    }

    /**
     * Display-metrics height, which can exclude system bars. The Real variants query the default
     * display through WindowManager.
     */
    public static int getScreenHeight(Context activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns 0 when the window service is missing, because the fresh DisplayMetrics stays
     * zero-filled.
     */
    public static int getRealScreenHeight(Context context){
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }

        return dm.heightPixels;
    }

    /**
     * From API 24 the first locale of the configured list is used, and below that the single
     * legacy locale field.
     */
    public static String getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = context.getResources().getConfiguration().locale;
        }
        // Gives, for example, "en-US". A locale with no country yields "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Like getRealScreenHeight, it returns 0 when the window service is unavailable.
     */
    public static int getRealScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }

        return dm.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

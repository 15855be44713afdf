/*
 * Converts between pixels and density-independent pixels using the display density, and looks up
 * resource ids by name and type within the app's own package.
 */
package app.ads.util;

import android.content.Context;

public class ResourceUtil {
    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest whole number. For
     * example, 25 px at density 2.0 gives 12.5 + 0.5 = 13.0, so the result is 13.
     */
    public static int pxToDp(Context context, float pxValue) {
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Same rounding as pxToDp: 10 dp at density 1.5 gives 15.0 + 0.5, which casts to 15.
     */
    public static int dpToPx(Context context, float dipValue) {
        return (int) ((context.getResources().getDisplayMetrics().density * dipValue) + 0.5f);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers should
     * check for 0 before use. The other lookups below behave the same way.
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getAttrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getMenuId(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }
}

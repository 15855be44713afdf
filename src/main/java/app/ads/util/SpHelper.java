/*
 * String preferences of the app, kept through SharedPrefsUtil in the application's preferences.
 */
package app.ads.util;

public class SpHelper {
    private static final SpHelper instance = new SpHelper();

    public static SpHelper getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        SharedPrefsUtil.put(ApplicationHolder.application, key, value);
    }

    public String getString(String key, String defaultValue) {
        return (String) SharedPrefsUtil.get(ApplicationHolder.application, key, defaultValue);
    }
}

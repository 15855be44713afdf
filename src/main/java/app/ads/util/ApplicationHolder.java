/*
 * Keeps the SmoSdkApplication singleton in a static field, fetched once when the class loads; both
 * handler methods are empty.
 */
package app.ads.util;

import com.ss.fire.SmoSdkApplication;

public class ApplicationHolder {
    public static SmoSdkApplication application = SmoSdkApplication.getInstance();

    public static void handleMessage(String msg) {
    }

    public static void handleCode(int code) {
    }
}

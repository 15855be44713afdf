/*
 * Gives the application context to code that has none of its own.
 */
package config;

import android.content.Context;

import com.ss.fire.SmoSdkApplication;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return SmoSdkApplication.getInstance();
    }
}

/*
 * The game's Application: loads the ad settings and starts the network monitor, analytics and the
 * device-id tracker with the ids from the settings.
 */
package com.ss.fire;

import android.app.Application;

import app.ads.util.AdTracker;
import app.ads.util.AppState;
import app.ads.util.EventTracker;
import app.callback.BoolCallback;
import app.network.NetworkMonitor;

import com.ess.game.R;
import com.ss.fire.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

public class SmoSdkApplication extends Application {
    private static SmoSdkApplication instance;

    public static SmoSdkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppState.load(this);
        NetworkMonitor.getInstance().init(this);
        Utils.i("network monitor started");

        String channel = Utils.getChannelId(this);
        UMConfigure.preInit(this, getString(R.string.umeng_app_key), channel);
        // Umeng records nothing until the privacy grant is submitted.
        UMConfigure.submitPolicyGrantResult(this, true);
        UMConfigure.init(this, getString(R.string.umeng_app_key), channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        EventTracker.setContext(this);

        AdTracker.init(this, getString(R.string.event_app_id), getString(R.string.event_app_key),
                channel, getString(R.string.promotion), new BoolCallback() {
                    @Override
                    public void onResult(boolean result) {
                        Utils.i("attribution result:" + result);
                    }
                });
        Utils.i("tracker started");
    }
}

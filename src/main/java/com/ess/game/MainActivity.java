/*
 * The launcher activity: the Unity player activity with the ads, the float menu and the ad
 * scheduler started on top.
 */
package com.ess.game;

import android.os.Bundle;

import ad.AdManager;
import app.ads.AdScheduler;
import app.floatwindow.FloatWindowManager;

import com.ss.fire.utils.ControlHelper;
import com.ss.fire.utils.Utils;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is initialised before the splash and the float window use it.
        AdManager.init(this);
        AdManager.showSplash();
        FloatWindowManager.addFloatWindow(this);

        // cd is in seconds: a cd of 30 gives 30000 ms. That value is both the interval and the
        // first delay, so the first auto-play comes one full interval after launch.
        long autoPlayMs = ControlHelper.getInstance().getAutoAdItem().cd * 1000L;
        AdScheduler.registerTask(newTask(AdScheduler.AUTO_PLAY_TASK, autoPlayMs), autoPlayMs);
        AdScheduler.registerTask(newTask(AdScheduler.BANNER_TASK,
                getResources().getInteger(R.integer.banner_interval) * 1000L), 0);
        AdScheduler.start(this);
        Utils.i("scheduler started");
    }

    private static AdScheduler.AdTask newTask(String type, long intervalMs) {
        AdScheduler.AdTask task = new AdScheduler.AdTask();
        task.taskType = type;
        task.intervalMs = intervalMs;
        // A count of -1 keeps the task registered after each run, instead of letting it be used
        // up.
        task.remainingCount = -1;
        return task;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setMainActivityInForeground(true);
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so no code reads it as true once pausing has
        // begun.
        Utils.setMainActivityInForeground(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, so no scheduled ad fires on an activity that is being
        // destroyed.
        AdScheduler.stop();
        super.onDestroy();
    }
}

/*
 * Gives the auto-play settings that AdScheduler reads each time its auto-play task fires.
 */
package com.ss.fire.utils;

import android.content.res.Resources;

import com.ess.game.R;
import com.ss.fire.SmoSdkApplication;

import java.util.ArrayList;
import java.util.List;

public class ControlHelper {
    private static ControlHelper instance;
    private TNAutoAdItem autoAdItem;

    /**
     * cd is in seconds, prob in percent and ads lists the ad codes that AdScheduler.showAd knows.
     */
    public static class TNAutoAdItem {
        public int cd;
        public int prob;
        public List<Integer> ads;
    }

    public static synchronized ControlHelper getInstance() {
        if (instance == null) {
            instance = new ControlHelper();
        }
        return instance;
    }

    /**
     * Read from the settings once and then kept.
     */
    public TNAutoAdItem getAutoAdItem() {
        if (autoAdItem == null) {
            Resources res = SmoSdkApplication.getInstance().getResources();
            TNAutoAdItem item = new TNAutoAdItem();
            item.cd = res.getInteger(R.integer.auto_ad_cd);
            item.prob = res.getInteger(R.integer.auto_ad_prob);
            item.ads = new ArrayList<>();
            for (int type : res.getIntArray(R.array.auto_ad_types)) {
                item.ads.add(type);
            }
            autoAdItem = item;
        }
        return autoAdItem;
    }
}

/*
 * Stand-in for the ad library's statistics types (the library is not part of this project): the
 * ad types and the facts of one shown ad that AdTracker reports.
 */
package com.ss.lib_ads;

public interface IAdStatisticsCallback {

    enum AdType {
        AD_SPLASH,
        AD_BANNER,
        AD_NATIVE,
        AD_FULLVIDEO,
        AD_REWARD,
        AD_INTERACTION
    }

    class AdInfo {
        private final AdType adType;
        private final double ecpm;
        private final String adFirm;
        private final String placementId;
        private final String toponPlacementId;

        public AdInfo(AdType adType, double ecpm, String adFirm, String placementId, String toponPlacementId) {
            this.adType = adType;
            this.ecpm = ecpm;
            this.adFirm = adFirm;
            this.placementId = placementId;
            this.toponPlacementId = toponPlacementId;
        }

        public AdType getAdType() {
            return adType;
        }

        public double getEcpm() {
            return ecpm;
        }

        public String getAdFirm() {
            return adFirm;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getToponPlacementId() {
            return toponPlacementId;
        }
    }
}

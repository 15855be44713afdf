/*
 * Stand-in for the ad service's interstitial listener (the service is not part of this project).
 */
package adsdk;

public interface InterstitialListener {
    void onAdShow(double amount);

    void onAdClose();

    void onAdLoadError(String msg);

    void onAdLoad();

    void onAdClick();
}

/*
 * Stand-in for the ad service's splash listener (the service is not part of this project).
 */
package adsdk;

public interface SplashListener {
    void onAdTick(long timeMs);

    void onAdClick();

    void onAdDismiss();

    void onNoAd(boolean dismissed, String msg);

    void onAdLoaded();

    void onAdShow(double amount);

    void onAdSkip();
}

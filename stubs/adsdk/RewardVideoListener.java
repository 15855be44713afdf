/*
 * Stand-in for the ad service's reward-video listener (the service is not part of this project).
 */
package adsdk;

public interface RewardVideoListener {
    void onAdShow(double amount);

    void onReward();

    void onVideoComplete();

    void onError(String msg);

    void onAdClicked();

    void onAdClosed();

    void onAdLoadError(String msg);

    void onAdLoad();

    void onSkippedVideo();
}

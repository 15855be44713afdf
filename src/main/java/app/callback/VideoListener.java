/*
 * Receives a video ad's error, close, click and reward events, each tagged with the ad position id
 * passed to the show call.
 */
package app.callback;

public interface VideoListener {
    void onError(String posId);
    void onClose(String posId);
    void onClick(String posId);
    void onReward(boolean complete, String posId);
}

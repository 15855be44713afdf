/*
 * Stand-in for the ad library's ad callback (the library is not part of this project).
 */
package app.ads.sdk;

public interface AdCallback {
    void onClose(String prevPage);

    void onShow(double amount);

    void onClick();

    void onShowFailed(String error);
}

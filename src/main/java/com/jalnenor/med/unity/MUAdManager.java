/*
 * Bridges ad events to a Unity host. Events are turned into JSON strings and handed to a static
 * BackgroundCallback; calls made on the main thread go through a shared three-thread pool.
 * initializeSdkWithCompletionHandler notifies its listener with a null configuration and then
 * forwards a fixed initialization event. createBanner must run before positionAdView: it builds
 * the banner RelativeLayout inside a full-screen container and messages Unity. positionAdView then
 * sizes that banner and anchors it bottom-center, offset by the display-cutout safe insets. All
 * view work is posted to the activity's UI thread.
 */
package com.jalnenor.med.unity;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnenor.med.MaxAdFormat;
import com.jalnenor.sdk.AppSdkConfiguration;
import com.jalnenor.sdk.AppSdkInitializationConfiguration;
import com.unity3d.player.UnityPlayer;

import app.ads.util.AppInfoUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class MUAdManager {
    private static final String SDK_TAG = "AppLovinSdk";
    private static final String TAG = "MaxUnityAdManager";
    /**
     * When non-null, positionAdView sizes a safe-area backdrop behind banners; when null, it hides
     * the backdrop. It starts non-null.
     */
    private Integer mPublisherBannerBackgroundColor = 1;
    /**
     * Static and set through setBackgroundCallback. Both forwardUnityEvent overloads dereference
     * it, so it must be set before any event is forwarded.
     */
    private static BackgroundCallback backgroundCallback;
    /**
     * Three core threads made by SdkThreadFactory, so pooled threads are daemons and log uncaught
     * exceptions.
     */
    private static final ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(3, new SdkThreadFactory());
    /**
     * A backdrop view whose params positionAdView casts to FrameLayout.LayoutParams. It must sit
     * in a FrameLayout before a banner is positioned while mPublisherBannerBackgroundColor is
     * non-null.
     */
    private View mSafeAreaBackground;
    /**
     * The banner container created by createBanner. While it is null, positionAdView only logs.
     */
    public RelativeLayout retrieveAdViewBanner;

    public static void setBackgroundCallback(BackgroundCallback callback) {
        backgroundCallback = callback;
    }

    /**
     * toString runs inside the task, so on the pooled path the string reflects the JSONObject as
     * it is when the task runs, not when this is called.
     */
    public static void forwardUnityEvent(final JSONObject event) {
        Runnable forwardEventRunnable = new Runnable() {
            public final void run() {
                backgroundCallback.onEvent(event.toString());
            }
        };
        // Events raised on the main thread are handed off to the background pool
        if (Utils.isMainThread()) {
            threadPoolExecutor.execute(forwardEventRunnable);
        } else {
            // Off the main thread the callback runs synchronously on the caller's thread and in
            // call order. Pooled deliveries from the main thread may run concurrently and out of
            // order.
            forwardEventRunnable.run();
        }

    }

    /**
     * Uses the same dispatch rule as the JSONObject overload; the string is passed on without
     * parsing.
     */
    public static void forwardUnityEvent(final String jsonString) {
        Runnable forwardEventRunnable = new Runnable() {
            public final void run() {
                backgroundCallback.onEvent(jsonString);
            }
        };
        if (Utils.isMainThread()) {
            threadPoolExecutor.execute(forwardEventRunnable);
        } else {
            forwardEventRunnable.run();
        }

    }

    /**
     * positionAdView and getSafeInsets dereference this result without a null check, so an
     * activity must be current.
     */
    public static Activity getCurrentActivity() {
        return Utils.getCurrentActivity();
    }

    public void initializeSdkWithCompletionHandler(AppSdkInitializationConfiguration configuration, Listener listener) {
        // The listener is called synchronously, before the event is built, with a null
        // configuration, so implementations must accept null.
        listener.onSdkInitializationComplete(null);
        // Every field is written as a string except isTestModeEnabled, which is a JSON boolean.
        // Sending goes through forwardUnityEvent, so backgroundCallback must already be set.
        JSONObject completeJSON = new JSONObject();
        Utils.putString(completeJSON, "name", "OnSdkInitializedEvent");
        Utils.putString(completeJSON, "consentFlowUserGeography", "1");
        Utils.putString(completeJSON, "consentDialogState", "1");
        Utils.putString(completeJSON, "countryCode", "cn");
        Utils.putString(completeJSON, "isSuccessfullyInitialized", "true");
        Utils.putBoolean(completeJSON, "isTestModeEnabled", false);
        forwardUnityEvent(completeJSON);
    }

    public void positionAdView(final String adUnitId, final MaxAdFormat adFormat) {
        // The work is posted to the UI thread, so the method returns before any layout change. The
        // banner field is read when the runnable runs, not at call time.
        getCurrentActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        RelativeLayout retrieveAdViewBanner = MUAdManager.this.retrieveAdViewBanner;
                        if (retrieveAdViewBanner != null) {
                            // The cast assumes a RelativeLayout parent, as createBanner arranges.
                            // A null parent means the banner was never attached, so the method
                            // logs and stops.
                            RelativeLayout relativeLayout = (RelativeLayout) retrieveAdViewBanner.getParent();
                            if (relativeLayout == null) {
                                com.ss.fire.utils.Utils.i(adFormat.getLabel() + "'s parent does not exist");
                                return;
                            }

                            Rect rectangle = new Rect();
                            // The visible display frame leaves out the system bars, so its width
                            // is the usable width the banner spans.
                            relativeLayout.getWindowVisibleDisplayFrame(rectangle);
                            // Publisher offsets are fixed at zero, so the left and top margins
                            // come from the safe insets alone.
                            Point publisherMargins = new Point(0, 0);
                            Insets safePadding = getSafeInsets();

                            // The width goes to dp for the adaptive height lookup of BANNER and
                            // LEADER and back to px for layout; other formats use their fixed
                            // height.
                            int screenSizeDp = AppInfoUtils.pxToDp(getCurrentActivity(), rectangle.width());
                            int adHeightDp = adFormat == MaxAdFormat.BANNER || adFormat == MaxAdFormat.LEADER
                                    ? adFormat.getAdaptiveSize(screenSizeDp, getCurrentActivity()).getHeight()
                                    : adFormat.getSize().getHeight();
                            int adWidthPx = AppInfoUtils.dpToPx(getCurrentActivity(), screenSizeDp);
                            int adHeightPx = AppInfoUtils.dpToPx(getCurrentActivity(), adHeightDp);
                            com.ss.fire.utils.Utils.i("positionAdView widthPx:" + adWidthPx +",heightPx:" + adHeightPx);

                            // The cast relies on the RelativeLayout.LayoutParams that
                            // RelativeLayout.addView generates by default in createBanner.
                            RelativeLayout.LayoutParams adViewLayoutParams = (RelativeLayout.LayoutParams) retrieveAdViewBanner.getLayoutParams();
                            adViewLayoutParams.height = adHeightPx;
                            retrieveAdViewBanner.setLayoutParams(adViewLayoutParams);
                            // Resets rotation and translation so an earlier transform does not
                            // carry into the new position.
                            retrieveAdViewBanner.setRotation(0.0F);
                            retrieveAdViewBanner.setTranslationX(0.0F);

                            // Margins are zeroed here and replaced with the computed values at the
                            // end.
                            adViewLayoutParams.setMargins(0, 0, 0, 0);
                            int marginLeft = safePadding.left + publisherMargins.x;
                            int marginTop = safePadding.top + publisherMargins.y;
                            // Right and bottom come only from the safe insets, because the
                            // publisher offsets carry only x and y.
                            int marginRight = safePadding.right;
                            int marginBottom = safePadding.bottom;
                            // Banners are always placed at the bottom center
                            int gravityInt = Gravity.CENTER | Gravity.BOTTOM;
                            adViewLayoutParams.width = adWidthPx;
                            // Only banner and leader formats get the backdrop; other formats keep
                            // the full inset margins.
                            if (MaxAdFormat.BANNER == adFormat || MaxAdFormat.LEADER == adFormat) {
                                if (mPublisherBannerBackgroundColor == null) {
                                    mSafeAreaBackground.setVisibility(View.GONE);
                                } else {
                                    FrameLayout.LayoutParams backgroundLayoutParams = (FrameLayout.LayoutParams) mSafeAreaBackground.getLayoutParams();
                                    com.ss.fire.utils.Utils.i("bottom_center");
                                    com.ss.fire.utils.Utils.i("2");
                                    // A fixed pixel size, independent of adWidthPx and adHeightPx.
                                    backgroundLayoutParams.height = 80;
                                    backgroundLayoutParams.width = 1024;
                                    // The backdrop copies the banner's current visibility, so a
                                    // hidden banner keeps it hidden.
                                    mSafeAreaBackground.setVisibility(retrieveAdViewBanner.getVisibility());
                                    // The horizontal insets are taken out again, so with a
                                    // backdrop the left and right margins become zero. For
                                    // example, insets 90, 0, 90, 0 give margins 0, 0, 0, 0.
                                    marginLeft -= safePadding.left;
                                    marginRight -= safePadding.right;
                                    // The same bottom-center gravity keeps the backdrop aligned
                                    // under the banner.
                                    backgroundLayoutParams.gravity = gravityInt;
                                    com.ss.fire.utils.Utils.i("positionAdView mSafeAreaBackground.requestLayout gravity:" + backgroundLayoutParams.gravity + ",widthPx:" + backgroundLayoutParams.width + ",heightPx:" + backgroundLayoutParams.height);
                                    mSafeAreaBackground.requestLayout();
                                }
                            }

                            // Without a backdrop, insets left 0, top 100, right 0, bottom 50 give
                            // margins 0, 100, 0, 50.
                            adViewLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                            com.ss.fire.utils.Utils.i("positionAdView relativeLayout.setGravity gravity:" + gravityInt + ",marginLeft:" + marginLeft + ",marginTop:" + marginTop + ",marginRight:" + marginRight + ",marginBottom:" + marginBottom);
                            // Gravity on the parent centers its children horizontally at the
                            // bottom of the full-screen container.
                            relativeLayout.setGravity(gravityInt);
                        } else {
                            com.ss.fire.utils.Utils.i(adFormat.getLabel() + " does not exist");
                        }

                    }
                }
        );
    }

    /**
     * Returns all-zero insets below Android P, when there is no window, when root insets are null
     * because the decor view is not attached, or when there is no cutout. Otherwise it returns the
     * cutout's safe insets in pixels.
     */
    public static Insets getSafeInsets() {
        Insets insets = new Insets();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            Window window = getCurrentActivity().getWindow();
            if ( window != null )
            {
                View decorView = window.getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if ( windowInsets != null )
                {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if ( displayCutout != null )
                    {
                        insets.left = displayCutout.getSafeInsetLeft();
                        insets.top = displayCutout.getSafeInsetTop();
                        insets.right = displayCutout.getSafeInsetRight();
                        insets.bottom = displayCutout.getSafeInsetBottom();
                    }
                }
            }
        }

        return insets;
    }

    public void createBanner(final String adUnitId, String s) {
        // Each call adds another full-screen container, and the field keeps only the newest
        // banner.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retrieveAdViewBanner = new RelativeLayout(UnityPlayer.currentActivity);
                RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
                // The safe-area backdrop goes into the content FrameLayout first, under the banner.
                mSafeAreaBackground = new View(UnityPlayer.currentActivity);
                mSafeAreaBackground.setBackgroundColor(mPublisherBannerBackgroundColor);
                UnityPlayer.currentActivity.addContentView(mSafeAreaBackground, new FrameLayout.LayoutParams(0, 0));
                // Match-parent size makes the container cover the whole content area, so bottom
                // gravity reaches the bottom of the screen.
                UnityPlayer.currentActivity.addContentView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Added without explicit params, so the banner gets the
                // RelativeLayout.LayoutParams that positionAdView later casts and edits.
                relativeLayout.addView(retrieveAdViewBanner);
                // Sent straight to Unity's MaxSdkCallbacks object, bypassing backgroundCallback,
                // right after creation and before any positioning, with the created adUnitId.
                UnityPlayer.UnitySendMessage("MaxSdkCallbacks", "ForwardEvent", "{\"adUnitId\":\"" + adUnitId + "\",\"adFormat\":\"BANNER\",\"name\":\"OnBannerAdLoadedEvent\"}");
            }
        });
    }

    public void showBanner(String adUnitId) {
        showAdView(adUnitId, MaxAdFormat.BANNER);

    }

    public void showAdView(final String adUnitId, final MaxAdFormat adFormat) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (retrieveAdViewBanner != null) {
                    retrieveAdViewBanner.setVisibility(View.VISIBLE);
                }
            }
        });
        positionAdView(adUnitId, adFormat);
    }

    public interface Listener {
        void onSdkInitializationComplete(AppSdkConfiguration configuration);
    }

    /**
     * Receives each event as a JSON string, on a pool thread or on the caller's own thread.
     */
    public interface BackgroundCallback {
        void onEvent(String event);
    }

    public static class SdkThreadFactory implements ThreadFactory {
        /**
         * The private constructor means instances are created only inside MUAdManager, for the
         * shared pool.
         */
        private SdkThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AppLovinSdk:Max-Unity-Plugin:shared");
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY);
            // A task passed to execute that throws, such as a forward made while no callback is
            // set, ends up here and is logged under the MaxUnityAdManager tag.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public final void uncaughtException(Thread t, Throwable throwable) {
                    Log.e(TAG, "Caught unhandled exception", throwable);
                }
            });
            return thread;
        }
    }

    /**
     * Mutable pixel insets. The private constructor limits creation to MUAdManager, and every
     * field starts at zero until getSafeInsets fills it from a cutout.
     */
    public static class Insets
    {
        private Insets() {}

        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}

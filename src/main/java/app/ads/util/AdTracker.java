/*
 * Collects device identifiers, settles on one device id and starts the event-log library with it,
 * then records ad and play-time postback events. init reads the IMEI, Android ID and MAC address,
 * starts a five-second InitTimer and asks MdidSdkHelper for an OAID; whichever of the OAID
 * callback or the timer finishes first calls initEventLog, and the eventInitialized flag keeps the
 * event log from starting twice. The chosen id is kept in static fields and in SpHelper under
 * "CACHE_DEVICE_ID_2_PHASE", so once one id is cached, every later resolution returns it
 * unchanged. The report methods need init to have set appContext, because each of them ends with a
 * manual post that uses it.
 */
package app.ads.util;

import app.callback.BoolCallback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ss.fire.utils.Utils;
import com.ss.lib_ads.IAdStatisticsCallback;
import com.ss.statistics.EventLog;
import com.ss.statistics.IFinishPostCallback;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AdTracker {
    /**
     * Last resolved device id. It is set by the OAID callback, the timeout fallback or
     * generateDeviceId, and it is read inside the event-log init runnable when that runnable runs.
     */
    public static String deviceId = "";
    public static String oaid = "";
    public static String androidId = "";
    public static String macAddress = "";
    public static String imei = "";
    /**
     * Attribution flag copied from EventLog. It is refreshed in init and again on a successful
     * install or launch postback.
     */
    public static boolean ascribeDevice = false;
    public static boolean initialized = false;
    public static Context appContext = null;
    /**
     * Set before the event-log init is posted, so the second caller of initEventLog returns early
     * even if the first post has not run yet.
     */
    public static boolean eventInitialized = false;
    public static boolean postbackSucceeded = false;
    public static boolean eventLogInited = false;
    public static boolean oaidReady = false;
    /**
     * Wall-clock start of init. isTimeoutOrReady measures the INIT_TIMEOUT_MILLIS window from this
     * value.
     */
    public static long initStartTime = 0;
    public static final long INIT_TIMEOUT_MILLIS = 5000;
    public static InitTimer initTimer = null;

    /**
     * The timer calls onDeviceIdResult, and then onReady, once a fallback id has been chosen.
     */
    public interface InitCallback {
        void onDeviceIdResult(boolean isOaid, String deviceId);
        void onReady();
    }

    /**
     * Priority order is IMEI, OAID, Android ID, MAC address. If all four are null or empty, a
     * random id is generated, and generateDeviceId caches it as a side effect.
     */
    public static String getBestDeviceId() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        return generateDeviceId();
    }

    /**
     * A CountDownTimer with empty tick and finish bodies. It only carries the callback, and
     * startInitTimer overrides onFinish.
     */
    public static class InitTimer extends CountDownTimer {

        public InitCallback callback;

        public InitTimer(long millisInFuture, long countDownInterval, InitCallback callback) {
            super(millisInFuture, countDownInterval);
            this.callback = callback;
        }

        public InitCallback getCallback() {
            return callback;
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {}
    }

    /**
     * Cancels any running timer first, so only one timeout is ever pending. With 5000 ms and a
     * 1000 ms interval it ticks about five times before onFinish.
     */
    public static void startInitTimer(InitCallback callback) {
        cancelInitTimer();
        initTimer = new InitTimer(INIT_TIMEOUT_MILLIS, 1000, callback) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // No OAID arrived before the timeout: fall back to a locally resolved device id
                if (TextUtils.isEmpty(oaid)) {
                    // Marks the id as ready before the callbacks run, so isTimeoutOrReady below
                    // always returns true here.
                    setOaidReady(true);
                    // Passing false makes resolveDeviceId return the cached id or the
                    // getBestDeviceId result, never an empty string.
                    deviceId = lookupDeviceId(false, "");
                    SpHelper.getInstance().putString("deviceid", deviceId);
                    if (getCallback() != null) {
                        // The OAID argument is empty on this path, because this block runs only
                        // when oaid is empty.
                        getCallback().onDeviceIdResult(false, oaid);
                    }
                    if (isTimeoutOrReady() && getCallback() != null) {
                        getCallback().onReady();
                    }
                }
            }
        };

        initTimer.start();
    }

    /**
     * Also called from the OAID callback through stopInitTimer, so an OAID that arrives first
     * stops the fallback. Cancelling a timer that has already finished has no effect.
     */
    public static void cancelInitTimer() {
        if (initTimer != null) {
            initTimer.cancel();
            initTimer = null;
        }
    }

    public static boolean setOaidReady(boolean res) {
        oaidReady = res;
        return oaidReady;
    }

    /**
     * True once five seconds have passed since init, or earlier once setOaidReady(true) has been
     * called.
     */
    public static boolean isTimeoutOrReady() {
        if (System.currentTimeMillis() - initStartTime >= INIT_TIMEOUT_MILLIS) {
            return true;
        }

        return oaidReady;
    }

    /**
     * The cached id always wins, so the first id ever stored stays fixed. For example, a cached
     * "abc" is returned even when a different OAID is passed in.
     */
    public static String resolveDeviceId(boolean isOaid, String currentDeviceId) {
        String cachedDeviceId = getCachedDeviceId();
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        // An OAID request with an empty id stores nothing and falls through to return "".
        if (isOaid) {
            if (!TextUtils.isEmpty(currentDeviceId)) {
                cacheDeviceId(currentDeviceId);

                return currentDeviceId;
            }
        } else {
            // The cached id is known to be empty by this point, so this branch always takes
            // getBestDeviceId and caches its result.
            String lookupDeviceId;
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                lookupDeviceId = cachedDeviceId;
            } else {
               lookupDeviceId = getBestDeviceId();
               cacheDeviceId(lookupDeviceId);
            }

            return lookupDeviceId;
        }

        return "";
    }

    public static String lookupDeviceId(boolean isOaid, String currentDeviceId){
        return resolveDeviceId(isOaid, currentDeviceId);
    }

    /**
     * Hashes a random UUID joined by "|" to a random long through RequestSigner.sign, then caches
     * the result and sets deviceId. Every call therefore replaces the stored id.
     */
    public static String generateDeviceId() {
        String result = RequestSigner.sign(UUID.randomUUID() + "|" + new Random().nextLong());
        cacheDeviceId(result);
        deviceId = result;

        return result;
    }

    /**
     * The same key is read by getCachedDeviceId, and a non-empty value there short-circuits all
     * later resolution.
     */
    public static void cacheDeviceId(String deviceId) {
        SpHelper.getInstance().putString("CACHE_DEVICE_ID_2_PHASE", deviceId);
    }


    public static String getCachedDeviceId() {
        return SpHelper.getInstance().getString("CACHE_DEVICE_ID_2_PHASE", "");
    }

    public static boolean isAscribeDevice() {
        return ascribeDevice;
    }

    public static void stopInitTimer() {
        cancelInitTimer();
    }

    /**
     * Returns "" when the telephony service is missing or getDeviceId throws, for example a
     * SecurityException when the phone-state permission is absent. getDeviceId itself may still
     * return null.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The source is chosen by API level: WifiManager below 23, the sysfs command at exactly 23,
     * and the wlan0 network interface from 24 on.
     */
    public static String getMacAddress(Context context) {
        String str = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0系统以下获取MAC地址
            str = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //6.0系统获取MAC地址

            str = getMacFromSysFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上系统获取MAC地址

            str = getMacFromNetworkInterface();
        }
        return str;
    }

    /**
     * Android 6.0以下获取MAC地址
     */
    public static String getWifiMacAddress(Context context) {
        String macAddress = "";
        if (context == null) return macAddress;
        // If the Wi-Fi service is null, the NullPointerException from getConnectionInfo is caught
        // and the method returns "".
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception x) {
            x.printStackTrace();
        }
        if (wifiInfo == null) return macAddress;
        macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            // Upper-cased with an English locale so the letters do not change under locales such
            // as Turkish.
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }

        return macAddress;
    }

    /**
     * Android 6.0-Android 7.0 获取mac地址
     */
    public static String getMacFromSysFile() {
        // Returns null, not "", when the command prints nothing or reading fails. Callers test the
        // result with TextUtils.isEmpty.
        String wifiAddress = null;
        try {
            Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(streamReader);

            String line = "";
            // Only the first line of output is used, trimmed. A null first read leaves wifiAddress
            // null and ends the loop on the next pass.
            while (true) {
                if (line == null) {
                    break;
                }
                line = input.readLine();
                if (line != null) {
                    wifiAddress = line.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return wifiAddress;
    }

    /**
     * Android 7's mac addr mobile wifi vendor name is wlan0
     */
    public static String getMacFromNetworkInterface() {
        // Returns "" when there is no wlan0 interface, when its hardware address is null, or when
        // enumeration throws.
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces
                        .nextElement();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = networkInterface
                            .getHardwareAddress();
                    if (hardwareAddress == null) {
                        return "";
                    }
                    StringBuilder builder = new StringBuilder();
                    // Each byte becomes two upper-case hex digits and a colon, so {0x0A, 0x1B}
                    // builds "0A:1B:". The trailing colon is then removed, giving "0A:1B".
                    for (byte b : hardwareAddress) {
                        builder.append(String.format("%02X:", b));
                    }
                    if (!TextUtils.isEmpty(builder)) {
                        builder.deleteCharAt(builder
                                .length() - 1);
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化事件
     */
    public static void init(Context context,
                            String appId,
                            String appKey,
                            String channel,
                            String promotion,
                            BoolCallback callback) {
        if (initialized) {
            Utils.i("init arleady");
            return;
        }
        initialized = true;

        // Must be set before startInitTimer so the timeout window is measured from this call.
        initStartTime = System.currentTimeMillis();
        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        imei = getImei(context);
        macAddress = getMacAddress(context);
        appContext = context;
        ascribeDevice = EventLog.isAscribeDevice();
        // A device already marked as attributed gets true at once. The same callback can fire
        // again later from a postback.
        if (ascribeDevice) {
            if (callback != null) {
                callback.onResult(true);
            }
        }
        if (EventLog.isInstallPostSuccess()) {
            Utils.i("onInitResult cache adCfg=" + new String(EventLog.getAdCfg()));
        }

        // The timer is started before the OAID request, so that a synchronous OnSupport from
        // InitSdk can still cancel it.
        startInitTimer(new InitCallback() {
            @Override
            public void onDeviceIdResult(boolean isOaid, String dId) {
                Utils.i("DeviceId mn timeout=" + deviceId);
                initEventLog(context, appId, appKey, channel, promotion, callback);
            }

            @Override
            public void onReady() {}
        });

        // The listener is the other route to initEventLog. If the timer fired first, this still
        // updates oaid and deviceId, but initEventLog returns early and the event log keeps the
        // fallback id.
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // Stops the fallback first, so the timer cannot also resolve an id once an OAID
                // result is in.
                stopInitTimer();

                if (supplier != null) {
                    oaid = supplier.getOAID();
                    Utils.i("OAID=" + oaid);
                    SpHelper.getInstance().putString("oaid", oaid);
                    // An empty OAID, as a device without one reports, falls back to a local id
                    deviceId = lookupDeviceId(!TextUtils.isEmpty(oaid), supplier.getOAID());
                    Utils.i("DeviceId MdidSdk=" + deviceId);
                    SpHelper.getInstance().putString("deviceid", deviceId);
                } else {
                    deviceId = lookupDeviceId(false, "");
                    SpHelper.getInstance().putString("deviceid", deviceId);
                    Utils.i("DeviceId mn=" + deviceId);
                }

                // Set before initEventLog so that isTimeoutOrReady reports ready from this point
                // on.
                setOaidReady(true);
                initEventLog(context, appId, appKey, channel, promotion, callback);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initEventLog(Context context,
                               String appId,
                               String appKey,
                               String channel,
                               String promotion,
                               BoolCallback callback) {
        if (eventInitialized) {
            Utils.i("EventInit arleady");
            return;
        }

        Utils.i("EventInit:" + oaid + "," + deviceId);
        // The flag is set on the calling thread, but EventLog.init runs later on the main thread,
        // so it reads the static ids as they stand when the runnable executes.
        eventInitialized = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventLog.init(context, appId, appKey, androidId, imei, macAddress, oaid, deviceId, channel, promotion, new IFinishPostCallback() {
                    @Override
                    public void onPostSuccess(String event, long id) {
                        Utils.i("onPostSuccess:" + event);
                        // The install branch runs only with a non-null callback, so
                        // postbackSucceeded stays false for an install postback without one. The
                        // launch branch sets it in every case.
                        if (TextUtils.equals(event, "pb_app_install") && callback != null) {
                            ascribeDevice = EventLog.isAscribeDevice();
                            callback.onResult(ascribeDevice);
                            postbackSucceeded = true;
                        } else if (TextUtils.equals(event, "pb_app_launch")) {
                            postbackSucceeded = true;
                            ascribeDevice = EventLog.isAscribeDevice();
                            if (callback != null) {
                                callback.onResult(ascribeDevice);
                            }
                        }
                    }

                    @Override
                    public void onAdConfigChange(String s) {
                    }

                    @Override
                    public void onInitResult(boolean isSuccess, String adCfg) {
                        Utils.i("onInitResult adCfg=" + adCfg);

                    }
                });

                eventLogInited = true;
            }
        });
    }

    /**
     * 广告ecpm打点（横幅和原生广告不上报）
     */
    public static void reportAdEcpm(IAdStatisticsCallback.AdInfo adInfo) {
        // Banner and native ECPM is recorded by reportAdShow, and reward ECPM by reportAdFinish,
        // so those types post nothing here. Reward reaches default, leaves the name empty, and
        // nothing is posted.
        String ecpmPbName;
        switch (adInfo.getAdType()) {
            case AD_BANNER:
            case AD_NATIVE:
                return;
            case AD_INTERACTION:
                ecpmPbName = "pb_ad_interaction_ecpm";
                break;
            case AD_FULLVIDEO:
                ecpmPbName = "pb_ad_fullvideo_ecpm";
                break;
            case AD_SPLASH:
                ecpmPbName = "pb_ad_splash_ecpm";
                break;
            default:
                ecpmPbName = "";
                break;
        }

        if (!ecpmPbName.isEmpty()) {
            // ECPM is scaled by 100 and truncated toward zero, so 12.345 posts 1234 and 0.009
            // posts 0.
            EventLog.addPostbackLogEvent(ecpmPbName, (long) (adInfo.getEcpm() * 100));
        }
    }

    /**
     * 广告展示打点
     */
    public static void reportAdShow(IAdStatisticsCallback.AdInfo adInfo) {
        // A type that matches no case leaves adPostName empty, and that empty name is still passed
        // to addPostbackLogEvent.
        String adPostName = "";
        String topOnPbName = "";
        switch (adInfo.getAdType()) {
            case AD_SPLASH:
                adPostName = "pb_ad_splash_show";
                break;
            case AD_BANNER:
                adPostName = "pb_ad_banner_show";
                topOnPbName = "pb_ad_banner_ecpm";
                break;
            case AD_NATIVE:
                adPostName = "pb_ad_native_show";
                topOnPbName = "pb_ad_native_ecpm";
                break;
            case AD_FULLVIDEO:
                adPostName = "pb_ad_fullvideo_show";
                break;
            case AD_REWARD:
                adPostName = "pb_ad_reward_show";
                break;
            case AD_INTERACTION:
                adPostName = "pb_ad_interaction_show";
                break;
        }

        // The same placement map is sent with both the show event and the ECPM event.
        Map<String, Object> adPlacementDetail = new HashMap<>();
        adPlacementDetail.put("ad_firm", adInfo.getAdFirm());
        adPlacementDetail.put("ad_placement_id", adInfo.getPlacementId());
        adPlacementDetail.put("ad_topon_placement_id", adInfo.getToponPlacementId());
        long revenueVal = (long) (adInfo.getEcpm() * 100);

        EventLog.addPostbackLogEvent(adPostName, revenueVal, adPlacementDetail);
        // Only banner and native set a second name, so only they record ECPM and call
        // onEcpmRecorded on show.
        if (!TextUtils.isEmpty(topOnPbName)) {
            EventLog.addPostbackLogEvent(topOnPbName, revenueVal, adPlacementDetail);
            onEcpmRecorded(adInfo);
        }

        // Each report forces an immediate upload through appContext, which is null until init has
        // run.
        manualPostEvents();
    }


    public static void onEcpmRecorded(IAdStatisticsCallback.AdInfo adInfo) {
    }

    /**
     * 广告完成打点
     */
    public static void reportAdFinish(IAdStatisticsCallback.AdInfo adInfo) {
        String adPostName = "";
        String topOnPbName = "";
        switch (adInfo.getAdType()) {
            case AD_SPLASH:
                adPostName = "pb_ad_splash_finish";
                topOnPbName = "pb_ad_splash_ecpm";
                break;
            case AD_BANNER:
                adPostName = "pb_ad_banner_finish";
                break;
            case AD_NATIVE:
                adPostName = "pb_ad_native_finish";
                break;
            case AD_FULLVIDEO:
                adPostName = "pb_ad_fullvideo_finish";
                topOnPbName = "pb_ad_fullvideo_ecpm";
                break;
            case AD_REWARD:
                adPostName = "pb_ad_reward_finish";
                topOnPbName = "pb_ad_reward_ecpm";
                break;
            case AD_INTERACTION:
                adPostName = "pb_ad_interaction_finish";
                topOnPbName = "pb_ad_interaction_ecpm";
                break;
        }

        Map<String, Object> adPlacementDetail = new HashMap<>();
        adPlacementDetail.put("ad_firm", adInfo.getAdFirm());
        adPlacementDetail.put("ad_placement_id", adInfo.getPlacementId());
        adPlacementDetail.put("ad_topon_placement_id", adInfo.getToponPlacementId());
        // Finish events carry a count of 1, not revenue. Revenue goes only to the ECPM event
        // below.
        EventLog.addPostbackLogEvent(adPostName, 1, adPlacementDetail);

        if (!TextUtils.isEmpty(topOnPbName)) {
            // Same scaling as on show: ECPM × 100, truncated, so 3.999 gives 399.
            long revenueVal = (long) (adInfo.getEcpm() * 100);
            EventLog.addPostbackLogEvent(topOnPbName, revenueVal, adPlacementDetail);
            onEcpmRecorded(adInfo);
        }

        manualPostEvents();
    }

    public static void onAdStatisticsIgnored(IAdStatisticsCallback.AdInfo adInfo) {

    }

    public static void reportPlayTime() {
        EventLog.addPostbackLogEvent("pb_play_time", 1);
        manualPostEvents();
    }

    /**
     * Relies on appContext from init. Every report method funnels into this call.
     */
    public static void manualPostEvents() {
        EventLog.manualPost(appContext);
    }
}

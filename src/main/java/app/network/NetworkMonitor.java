/*
 * Keeps one process-wide connectivity watcher and lets objects subscribe to it. init picks the
 * mechanism once by API level: below 21, a broadcast receiver for the connectivity-change action;
 * from 21, a NetworkCallback registered with ConnectivityManager. addListener, removeListener and
 * stop repeat the same version test and forward to whichever object init set up, so init must run
 * before any of them.
 */
package app.network;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.ss.fire.Network.NetStateReceiver;

public class NetworkMonitor {
    private NetStateReceiver receiver = new NetStateReceiver();
    private Application mApplication;
    /**
     * 与网络状态相关的类，api 需>=21
     */
    private LollipopNetworkCallback lollipopNetworkCallback;

    private ConnectivityManager mConnectivityManager;

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches Holder, and the JVM's
     * class initialization makes that creation happen exactly once, even across threads.
     */
    private static class Holder {
        private static NetworkMonitor INSTANCE = new NetworkMonitor();

        public static NetworkMonitor getInstance() {
            return INSTANCE;
        }
    }


    public static NetworkMonitor getInstance() {
        return Holder.getInstance();
    }

    /**
     * 注册网络状态监听
     */
    public void init(Application application) {
        mApplication = application;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter filter = new IntentFilter();
            // 添加过滤的Action值
            filter.addAction(NetworkConstants.CONNECTIVITY_ACTION);
            application.registerReceiver(receiver, filter);
        } else {
            // api 21 及以上使用 NetworkCallback
            lollipopNetworkCallback = new LollipopNetworkCallback();
            NetworkRequest request = new NetworkRequest.Builder().build();
            mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If getSystemService returns null, the callback object still exists, so listener
            // calls don't fail, but it is never registered with the system.
            if (mConnectivityManager != null)
                mConnectivityManager.registerNetworkCallback(request, lollipopNetworkCallback);
        }
    }

    /**
     * On API 21 and above this dereferences the callback created in init, so calling it before
     * init throws NullPointerException; addListener and removeListener behave the same way.
     */
    public void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            receiver.unregisterAll();
        } else {
            lollipopNetworkCallback.unregisterAll();
        }
    }


    public void addListener(Object listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            receiver.register(listener);
        } else {
            lollipopNetworkCallback.register(listener);
        }
    }

    public void removeListener(Object listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            receiver.unregister(listener);
        } else {
            lollipopNetworkCallback.unregister(listener);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public ConnectivityManager getConnectivityManager() {
        return mConnectivityManager;
    }
}

/*
 * Keeps the registered listeners with their @NetworkMethod methods and calls those methods when
 * the network changes. Below API 21 it is the connectivity broadcast receiver itself; from API 21
 * LollipopNetworkCallback hands its changes to post.
 */
package com.ss.fire.Network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.NetMethodInfo;
import app.network.NetworkConstants;
import app.network.NetworkMethod;

import com.ss.fire.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Maps each listener to its matching methods. Keys go by the listener's equals and hashCode.
     */
    private final Map<Object, List<NetMethodInfo>> listeners = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any intent with another action is ignored.
        if (intent != null && NetworkConstants.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            post(getNetType(context));
        }
    }

    /**
     * Returns NONE when there is no ConnectivityManager or no connected active network. Otherwise
     * a Wi-Fi network gives WIFI and any other connected type gives MOBILE.
     */
    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    public synchronized void register(Object listener) {
        if (listeners.containsKey(listener)) {
            return;
        }
        List<NetMethodInfo> methods = new ArrayList<>();
        // getDeclaredMethods covers only the listener's own class, so annotated methods inherited
        // from a superclass are never found.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            NetworkMethod annotation = method.getAnnotation(NetworkMethod.class);
            Class<?>[] params = method.getParameterTypes();
            // An annotated method is kept only when it has exactly one NetType parameter; any
            // other signature is skipped without a log.
            if (annotation != null && params.length == 1 && params[0] == NetType.class) {
                // Lets private annotated methods be invoked.
                method.setAccessible(true);
                methods.add(new NetMethodInfo(listener.getClass(), annotation.netType(), method));
            }
        }
        // A listener without matching methods is still stored, with an empty list.
        listeners.put(listener, methods);
    }

    public synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }

    public synchronized void unregisterAll() {
        listeners.clear();
    }

    /**
     * Calls each method whose netType is AUTO or the new type, with the new type.
     */
    public void post(NetType netType) {
        Map<Object, List<NetMethodInfo>> copy;
        // The map is copied under the lock, so listeners may register or unregister while a
        // dispatch runs, and the listener calls themselves run outside the lock.
        synchronized (this) {
            copy = new HashMap<>(listeners);
        }
        for (Map.Entry<Object, List<NetMethodInfo>> entry : copy.entrySet()) {
            for (NetMethodInfo info : entry.getValue()) {
                // A method annotated WIFI runs only for WIFI, while one annotated AUTO runs for
                // WIFI, MOBILE and NONE alike.
                if (info.getNetType() == NetType.AUTO || info.getNetType() == netType) {
                    try {
                        // Runs on the thread that called post, which is the callback's thread when
                        // LollipopNetworkCallback posts.
                        info.getMethod().invoke(entry.getKey(), netType);
                    } catch (Exception e) {
                        // A failing listener is logged and the loop goes on with the remaining
                        // methods.
                        Utils.e("network listener " + info.getMethod().getName() + ": " + e);
                    }
                }
            }
        }
    }
}

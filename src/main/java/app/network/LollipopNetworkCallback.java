/*
 * The API 21+ network watcher: turns ConnectivityManager's callbacks into a NetType and hands it
 * to the same dispatch as NetStateReceiver.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.ss.fire.Network.NetStateReceiver;
import com.ss.fire.Network.NetType;
import com.ss.fire.utils.Utils;

public class LollipopNetworkCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Used here only for its listener map and post, not as a broadcast receiver.
     */
    private final NetStateReceiver dispatcher = new NetStateReceiver();

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // Any network without the Wi-Fi transport is reported as MOBILE.
        NetType netType = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? NetType.WIFI : NetType.MOBILE;
        Utils.i("network changed:" + netType);
        dispatcher.post(netType);
    }

    @Override
    public void onLost(Network network) {
        Utils.i("network lost");
        // A lost network is always reported as NONE, whatever type it had.
        dispatcher.post(NetType.NONE);
    }

    public void register(Object listener) {
        // A listener that is already registered is ignored, so its methods are not collected
        // twice.
        dispatcher.register(listener);
    }

    public void unregister(Object listener) {
        dispatcher.unregister(listener);
    }

    public void unregisterAll() {
        dispatcher.unregisterAll();
    }
}

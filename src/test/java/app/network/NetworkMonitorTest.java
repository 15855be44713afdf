/*
 * Checks that NetworkMonitor forwards changes from its registered system network callback to a
 * listener's @NetworkMethod methods, filtered by each method's netType. It also checks that the
 * forwarding stops once the listener is removed. The test drives that callback directly with a
 * Wi-Fi capability change and a loss.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import com.ss.fire.Network.NetType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    static class Listener {
        final List<String> heard = new ArrayList<>();

        @NetworkMethod
        void any(NetType type) {
            heard.add("any " + type);
        }

        @NetworkMethod(netType = NetType.WIFI)
        void wifi(NetType type) {
            heard.add("wifi " + type);
        }

        @NetworkMethod(netType = NetType.MOBILE)
        void mobile(NetType type) {
            heard.add("mobile " + type);
        }

        /**
         * Carries no annotation, so it must never be called; the expected lists confirm that.
         */
        void notAnnotated(NetType type) {
            heard.add("not annotated");
        }
    }

    @Test
    public void listenersHearTheirNetworkTypesUntilRemoved() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Takes the callback the monitor registered with the connectivity service; the test then
        // calls its methods as the system would.
        ConnectivityManager.NetworkCallback system = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Listener listener = new Listener();
        NetworkMonitor.getInstance().addListener(listener);

        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        system.onCapabilitiesChanged(network, wifi);
        system.onLost(network);
        // The Wi-Fi change reaches the untyped and Wi-Fi methods but not the mobile one; the loss
        // reaches only the untyped method, with NONE.
        assertEquals(List.of("any WIFI", "wifi WIFI", "any NONE"), sortedWithinChange(listener.heard));

        listener.heard.clear();
        NetworkMonitor.getInstance().removeListener(listener);
        system.onCapabilitiesChanged(network, wifi);
        assertEquals(List.of(), listener.heard);
    }

    /** Methods of one change may be called in any order: sort within each change. */
    private static List<String> sortedWithinChange(List<String> heard) {
        List<String> sorted = new ArrayList<>(heard.subList(0, 2));
        sorted.sort(null);
        sorted.addAll(heard.subList(2, heard.size()));
        return sorted;
    }
}

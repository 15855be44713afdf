/*
 * Connectivity-change broadcast action that NetworkMonitor registers for below API 21.
 */
package app.network;

public class NetworkConstants {
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}

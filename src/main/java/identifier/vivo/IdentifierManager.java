/*
 * A static facade in which each call first goes through IdentifierClient.getInstance, so whichever
 * call comes first performs the setup.
 */
package identifier.vivo;

import android.content.Context;

public class IdentifierManager {

	/**
	 * May block the calling thread for up to two seconds; returns null when the device reports no
	 * support.
	 */
	public static String getOaid(Context context) {
		return IdentifierClient.getInstance(context).getOaid();
	}

	public static String getVaid(Context context, String appId) {
		return IdentifierClient.getInstance(context).getVaid(appId);
	}

	public static String getAaid(Context context, String appId) {
		return IdentifierClient.getInstance(context).getAaid(appId);
	}

	public static String getOaidStatus(Context context) {
		return IdentifierClient.getInstance(context).getOaidStatus();
	}

	public static boolean isSupported(Context context) {
		return IdentifierClient.getInstance(context).isSupported();
	}

}

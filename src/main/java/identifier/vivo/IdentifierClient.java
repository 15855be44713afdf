/*
 * Fetches OAID, VAID, AAID and OAID status from the provider, while presenting the call to the
 * caller as synchronous. A getter sends a message to a private HandlerThread and then waits on a
 * shared lock for up to two seconds. The worker runs ProviderQuery, puts the answer in
 * pendingResult and notifies the lock, and the waiter copies that answer into a cached static
 * field. Everything is static, so getInstance must run first: it creates the thread, the handler,
 * the provider and the support flag before any getter can send a message.
 */
package identifier.vivo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;

public class IdentifierClient {

	/**
	 * Support is reported only when this property reads exactly "1"; any other value or a failed
	 * read leaves every getter returning null.
	 */
	public static final String PROP_SUPPORTED = "persist.sys.identifierid.supported";
	public static volatile IdentifierClient instance;
	public static volatile ProviderQuery providerQuery;
	public static Context appContext;
	public static boolean supported = false;

	public static final String CONTENT_URI = "content://com.vivo.vms.IdProvider/IdentifierId";

	public static final String NAME_OAID = "OAID";
	public static final String NAME_VAID = "VAID";
	public static final String NAME_AAID = "AAID";

	/**
	 * Handoff slot: the worker thread writes it and waitResult consumes it and clears it, both
	 * under lock. pendingType is the type of the query it answers.
	 */
	public static String pendingResult;
	public static int pendingType = -1;
	/**
	 * Once oaid, vaid or aaid is non-null, its getter returns it without querying again;
	 * oaidStatus is re-queried on every call.
	 */
	public static String oaid;
	public static String vaid;
	public static String aaid;
	public static String oaidStatus;

	public static final String TAG = "VMS_IDLG_SDK_Client";

	/**
	 * A non-null observer marks that registration already happened, so each URI is registered at
	 * most once.
	 */
	public static IdentifierObserver oaidObserver;
	public static IdentifierObserver vaidObserver;
	public static IdentifierObserver aaidObserver;

	public static final int TYPE_OAID = 0;
	public static final int TYPE_VAID = 1;
	public static final int TYPE_AAID = 2;
	public static final int TYPE_OAID_STATUS = 4;

	public static final int TIMEOUT_MS = 2000;
	public static final String KEY_TYPE = "type";
	public static final String KEY_APP_ID = "appid";

	public static final int MSG_QUERY = 11;
	public static HandlerThread workThread;
	public static Handler handler;

	public static Object lock = new Object();

	public static IdentifierClient getInstance(Context context) {

		if (instance == null) {
			synchronized (IdentifierClient.class) {
				appContext = context.getApplicationContext();
				instance = new IdentifierClient();
			}
		}
		// Setup runs when providerQuery is still null, so the work thread exists before any
		// sendQuery reaches the handler.
		if (providerQuery == null) {
			synchronized (IdentifierClient.class) {
				if (providerQuery == null) {
					appContext = context.getApplicationContext();
					startWorkThread();
					providerQuery = new ProviderQuery(appContext);
					checkSupported();
				}
			}
		}
		return instance;
	}

	public boolean isSupported() {
		return supported;
	}

	/**
	 * Calls android.os.SystemProperties.get through reflection; if any step throws, the caller's
	 * value is returned unchanged.
	 */
	public static String getSystemProperty(String key, String value) {
		String result = value;
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");

			Method get = clz.getMethod("get", String.class, String.class);

			result = (String) get.invoke(clz, key, value);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable th) {
		}
		return result;
	}

	/**
	 * The OAID observer also watches descendant URIs (true); the VAID and AAID observers watch
	 * only their exact appid URI (false).
	 */
	public static void registerObserver(Context context, int type, String appid) {
		switch (type) {
			case TYPE_OAID:
				oaidObserver = new IdentifierObserver(instance, TYPE_OAID, null);
				context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_URI + "/" + NAME_OAID), true,
						oaidObserver);
				break;
			case TYPE_VAID:
				vaidObserver = new IdentifierObserver(instance, TYPE_VAID, appid);
				context.getContentResolver().registerContentObserver(
						Uri.parse(CONTENT_URI + "/" + NAME_VAID + "_" + appid), false, vaidObserver);
				break;
			case TYPE_AAID:
				aaidObserver = new IdentifierObserver(instance, TYPE_AAID, appid);
				context.getContentResolver().registerContentObserver(
						Uri.parse(CONTENT_URI + "/" + NAME_AAID + "_" + appid), false, aaidObserver);
				break;
		}
	}

	public static String setPendingResult(String result) {
		pendingResult = result;
		return result;
	}

	public static ProviderQuery getProviderQuery() {
		return providerQuery;
	}

	public static void checkSupported() {
		String state = getSystemProperty(PROP_SUPPORTED, "0");
		supported = "1".equals(state);
	}

	public static Object getLock() {
		return lock;
	}

	public static void startWorkThread() {
		workThread = new HandlerThread("SqlWorkThread");
		workThread.start();
		handler = new Handler(workThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_QUERY) {
					int type = msg.getData().getInt(KEY_TYPE);
					String appid = msg.getData().getString(KEY_APP_ID);
					// The notify needs the lock, and the waiter holds that lock from sending until
					// wait() releases it. A fast answer therefore cannot notify before the waiter
					// is waiting.
					setPendingResult(getProviderQuery().queryIdentifier(type, appid));
					synchronized (getLock()) {
						pendingType = type;
						getLock().notify();
					}
				} else {
					Log.e(TAG, "message type valid");
				}
			}
		};
	}

	public final void sendQuery(int type, String appid) {
		Message message = handler.obtainMessage();
		message.what = MSG_QUERY;
		Bundle data = new Bundle();
		data.putInt(KEY_TYPE, type);
		// Only VAID and AAID carry an app id, matching the URIs ProviderQuery builds; for the
		// other types getString returns null.
		if (type == TYPE_VAID || type == TYPE_AAID) {
			data.putString(KEY_APP_ID, appid);
		}
		message.setData(data);
		handler.sendMessage(message);
	}

	public String getOaid() {
		if (!isSupported()) {
			return null;
		}
		String result = oaid;
		if (result != null) {
			return result;
		}
		waitResult(TYPE_OAID, null);
		// The OAID observer is registered after the first query whether or not a value came back,
		// unlike VAID and AAID, which need a non-null result.
		if (oaidObserver == null) {
			registerObserver(appContext, TYPE_OAID, null);
		}
		return oaid;
	}

	public String getVaid(String appid) {
		if (!isSupported()) {
			return null;
		}
		String result = vaid;
		if (result != null) {
			return result;
		}
		waitResult(TYPE_VAID, appid);
		if (vaidObserver == null) {
			if (vaid != null) {
				registerObserver(appContext, TYPE_VAID, appid);
			}
		}
		return vaid;
	}

	public String getAaid(String appid) {
		if (!isSupported()) {
			return null;
		}
		String result = aaid;
		if (result != null) {
			return result;
		}
		waitResult(TYPE_AAID, appid);
		if (aaidObserver == null) {
			if (aaid != null) {
				registerObserver(appContext, TYPE_AAID, appid);
			}
		}
		return aaid;
	}

	public String getOaidStatus() {
		if (!isSupported()) {
			return null;
		}
		waitResult(TYPE_OAID_STATUS, null);
		return oaidStatus;
	}

	/**
	 * Sends and waits under one monitor. Example: if the provider answers in 300 ms, the elapsed
	 * time is 300, which is below 2000, so the result is copied. If the wait runs the full 2000
	 * ms, a timeout is logged and the cached field keeps its old value, often null.
	 */
	public void waitResult(final int type, final String appId) {

		synchronized (lock) {
			sendQuery(type, appId);
			// Timing starts after the send, so the elapsed time measures only the wait.
			long startTime = SystemClock.uptimeMillis();
			try {
				lock.wait(TIMEOUT_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			long queryCost = SystemClock.uptimeMillis() - startTime;
			// Elapsed time is how a notify is told apart from a timeout, since wait() returns the
			// same way in both cases; a late answer to an earlier query of another type is no answer.
			if (queryCost < TIMEOUT_MS && pendingType == type) {
				switch (type) {
					case TYPE_OAID:
						// A null OAID is stored as null, so the next getOaid call queries again;
						// for VAID, a null answer keeps the previous value.
						oaid = pendingResult;
						pendingResult = null;
						break;
					case TYPE_VAID:
						if (pendingResult != null) {
							vaid = pendingResult;
							pendingResult = null;
						} else {
							Log.e(TAG, "get vaid failed");
						}
						break;
					case TYPE_AAID:
						if (pendingResult != null) {
							aaid = pendingResult;
							pendingResult = null;
						} else {
							Log.e(TAG, "get aaid failed");
						}
						break;
					case TYPE_OAID_STATUS:
						oaidStatus = pendingResult;
						pendingResult = null;
				}
			} else {
				Log.d(TAG, "query timeout");
			}
		}
	}
}

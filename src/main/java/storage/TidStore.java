/*
 * Keeps the tid pairs that JS calls hand in, in their own SharedPreferences.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public class TidStore {
    public static final String PREFS_NAME = "tid_store";
    private static TidStore instance;
    private final SharedPreferences prefs;

    private TidStore(Context context) {
        // Uses its own private file, tid_store, apart from the app's other preferences.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized TidStore getInstance(Context context) {
        if (instance == null) {
            // The first call fixes the instance with the application context, so no activity is
            // held; the contexts of later calls are ignored.
            instance = new TidStore(context.getApplicationContext());
        }
        return instance;
    }

    public void saveTid(String key, String value) {
        // apply updates memory at once and writes to disk in the background; a key that is already
        // stored is overwritten.
        prefs.edit().putString(key, value).apply();
    }
}

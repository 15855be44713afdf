/*
 * Checks that calls parsed from a JSON name string are run against the tid store, keeping only
 * valid key and value pairs.
 */
package app.jsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.TidStore;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {
    @Test
    public void tidCallsAreKeptAndEmptyOnesIgnored() throws Exception {
        List<ApiCall> calls = ApiCall.parseCalls(
                new JSONObject("{\"name\": \"update('tid','k1','v1');unknown('x');set('tid','','v2');set('tid','k3','')\"}"));
        // Four calls are separated by semicolons; the one with the unknown name is dropped,
        // leaving three, each with its arguments in order.
        assertEquals(3, calls.size());
        assertArrayEquals(new String[]{"tid", "k1", "v1"}, calls.get(0).getArgs());
        for (ApiCall call : calls) {
            ApiCall.handleCall(call);
        }

        SharedPreferences tids = RuntimeEnvironment.getApplication().getSharedPreferences(TidStore.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("v1", tids.getString("k1", null));
        // Of the handled calls, the one with an empty key and the one with an empty value store
        // nothing, so k1 is the only entry.
        assertEquals(1, tids.getAll().size());
        assertFalse(tids.contains("k3"));
    }
}

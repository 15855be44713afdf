/*
 * Checks that five tracking calls made while MainActivity runs end up in the analytics library's
 * local SQLite store under the expected event ids. The test sends the activity to the background.
 * It then polls the store on a timer, idling the main looper between reads, until five ids appear
 * or about ten seconds pass. The helper reads the event table read-only and returns an empty list
 * while the file or the table is still missing.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import com.ess.game.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    @Test
    public void tracksReachUmengUnderTheirEventIds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        EventTracker.trackSdkInit();
        EventTracker.trackAdInit();
        EventTracker.trackInterAdPageShow();
        EventTracker.trackRewardAdPageShow();
        EventTracker.trackInterVideoAdPageShow();
        // Umeng stores a session's events when the app goes to the background.
        controller.pause().stop();

        List<String> ids = new ArrayList<>();
        // Up to 100 rounds of 100 ms each; the loop ends as soon as five ids are read, and if
        // fewer arrive the assertion reports whatever was read last.
        for (int i = 0; i < 100 && ids.size() < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            ids = recordedEventIds();
        }
        // The five calls map onto only two ids, so this list checks the ids and their count rather
        // than one id per call.
        assertEquals(List.of("page", "page", "reward_ad_page_show", "reward_ad_page_show", "reward_ad_page_show"), ids);
    }

    /** The custom events that Umeng keeps in its store until it sends them. */
    private static List<String> recordedEventIds() {
        List<String> ids = new ArrayList<>();
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ua.db");
        if (!db.exists()) {
            return ids;
        }
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = sql.rawQuery("select * from __et order by 1", null)) {
            while (cursor.moveToNext()) {
                // Column 2 holds the event id; rows whose id starts with $$ are left out of the
                // result.
                String id = cursor.getString(2);
                if (!id.startsWith("$$")) {
                    ids.add(id);
                }
            }
        } catch (RuntimeException notYetCreated) {
            // the table appears with the first event
        }
        return ids;
    }
}

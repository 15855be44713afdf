/*
 * Tests IdentifierManager against IdProvider, registered under its authority with the support
 * property forced on. Each id the manager returns is compared with what provided() reads from the
 * provider directly. The tests check that an updated value is picked up, that an OAID answered
 * after the client's timeout is never returned for a VAID request, and that every getter gives
 * null where support is not declared.
 */
package identifier.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.ss.fire.TestSmoSdkApplication;
import com.vivo.vms.IdProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class IdentifierManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads one identifier straight from the provider at CONTENT_URI plus "/" and the name, using
     * the first column of the first row; try-with-resources closes the cursor.
     */
    private String provided(String name) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(IdentifierClient.CONTENT_URI + "/" + name), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void identifiersComeFromTheProviderAndFollowItsChanges() {
        // Static tracking and identifier state lives on across tests in the same JVM, so each test
        // resets it first.
        TestSmoSdkApplication.resetTracker();
        // Declaring support through the system property is what makes isSupported answer true.
        ShadowSystemProperties.override(IdentifierClient.PROP_SUPPORTED, "1");
        Robolectric.setupContentProvider(IdProvider.class, IdProvider.AUTHORITY);

        assertTrue(IdentifierManager.isSupported(app));
        assertEquals(provided("OAID"), IdentifierManager.getOaid(app));
        assertEquals(provided("VAID_app1"), IdentifierManager.getVaid(app, "app1"));
        assertEquals(provided("AAID_app1"), IdentifierManager.getAaid(app, "app1"));
        assertEquals("0", IdentifierManager.getOaidStatus(app));

        // Updates the stored VAID through the resolver, so the manager only sees the new value if
        // it re-reads after the change.
        ContentValues changed = new ContentValues();
        changed.put("value", "vaid-2");
        app.getContentResolver().update(Uri.parse(IdentifierClient.CONTENT_URI + "/VAID_app1"), changed, null, null);
        assertEquals("the observer queried it again", "vaid-2", IdentifierManager.getVaid(app, "app1"));
    }

    /** Answers its first OAID query only after the client has stopped waiting for it. */
    public static class SlowIdProvider extends IdProvider {
        /**
         * Only the first OAID query is delayed; later ones, including provided("OAID") in the
         * test, answer at once.
         */
        private boolean answered;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!answered && uri.getLastPathSegment().equals("OAID")) {
                answered = true;
                try {
                    // Sleeping half a second past the client's timeout makes sure the client has
                    // already given up when the answer arrives.
                    Thread.sleep(IdentifierClient.TIMEOUT_MS + 500);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void aLateAnswerIsNotTakenForAnotherIdentifier() {
        TestSmoSdkApplication.resetTracker();
        ShadowSystemProperties.override(IdentifierClient.PROP_SUPPORTED, "1");
        Robolectric.setupContentProvider(SlowIdProvider.class, IdProvider.AUTHORITY);

        // The result is ignored: this call only starts the OAID query that gets answered late.
        IdentifierManager.getOaid(app);
        // The late OAID answer must not be handed back as the VAID; a second call must then get
        // the real VAID.
        assertNotEquals(provided("OAID"), IdentifierManager.getVaid(app, "app1"));
        assertEquals(provided("VAID_app1"), IdentifierManager.getVaid(app, "app1"));
    }

    @Test
    public void unsupportedDeviceGivesNoIdentifiers() {
        // The support property is not overridden here, so the device counts as unsupported and
        // every getter returns null.
        TestSmoSdkApplication.resetTracker();
        assertFalse(IdentifierManager.isSupported(app));
        assertNull(IdentifierManager.getOaid(app));
        assertNull(IdentifierManager.getVaid(app, "app1"));
        assertNull(IdentifierManager.getAaid(app, "app1"));
        assertNull(IdentifierManager.getOaidStatus(app));
    }
}

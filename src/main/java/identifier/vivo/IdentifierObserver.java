/*
 * Watches one identifier URI of the provider and queries that identifier again when it changes.
 */
package identifier.vivo;

import android.database.ContentObserver;

public class IdentifierObserver extends ContentObserver {
    private final IdentifierClient client;
    private final int type;
    private final String appid;

    public IdentifierObserver(IdentifierClient client, int type, String appid) {
        super(null);
        this.client = client;
        this.type = type;
        this.appid = appid;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.waitResult(type, appid);
        }
    }
}

/*
 * Holds an extras Bundle and takes a snapshot of the caller's bundle when it is built.
 */
package com.jalnenor.ads.mediation.admob;

import android.os.Bundle;

@Deprecated
public final class AdMobExtras {
    private final Bundle extras;

    public AdMobExtras(Bundle bundle) {
        Bundle copy = null;
        // A null bundle stays null and is not replaced with an empty Bundle.
        if (bundle != null) {
            copy = new Bundle(bundle);
        }

        this.extras = copy;
    }

    public final Bundle getExtras() {
        return this.extras;
    }
}

/*
 * Checks that several value types keep their rules. Built verification options do not follow later
 * builder changes, AdMob extras do not see later changes to the caller's bundle and accept null,
 * the default reward pays one, and a segment keeps its values but rejects a null list.
 */
package com.jalnenor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import com.jalnenor.ads.mediation.admob.AdMobExtras;
import com.jalnenor.ads.rewarded.RewardItem;
import com.jalnenor.ads.rewarded.ServerSideVerificationOptions;
import com.jalnenor.med.MaxSegment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueTypesTest {
    @Test
    public void valueTypesKeepTheirRules() {
        // The builder is reused after build(), so the asserts below show that the built options do
        // not follow later builder calls.
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder().setUserId("u1");
        ServerSideVerificationOptions options = builder.build();
        builder.setUserId("u2").setCustomData("later");
        assertEquals("u1", options.getUserId());
        // Custom data was set only after build(), so the options still hold the unset value.
        assertEquals("", options.getCustomData());

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        AdMobExtras extras = new AdMobExtras(bundle);
        // Changing the caller's bundle after construction must not reach the extras, so the
        // assertion below still reads "v".
        bundle.putString("k", "changed");
        assertEquals("v", extras.getExtras().getString("k"));
        assertNull(new AdMobExtras(null).getExtras());

        assertEquals(1, RewardItem.DEFAULT_REWARD.getAmount());
        assertEquals(List.of(2, 3), new MaxSegment(1, List.of(2, 3)).getValues());
        // A null value list fails at construction rather than when the values are read later.
        assertThrows(NullPointerException.class, () -> new MaxSegment(1, null));
    }
}

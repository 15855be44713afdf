/*
 * Stand-in for the OAID SDK (the SDK is not part of this project): it hands on to the project's
 * vivo identifier client and answers at once, with a supplier of the OAID where the device supports
 * it and without one where it does not.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import identifier.vivo.IdentifierManager;

public class MdidSdkHelper {

    public static void InitSdk(final Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!IdentifierManager.isSupported(context)) {
            listener.OnSupport(false, null);
            return;
        }
        final String oaid = IdentifierManager.getOaid(context);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
    }
}

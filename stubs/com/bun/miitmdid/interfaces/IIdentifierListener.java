/*
 * Stand-in for the OAID SDK's listener (the SDK is not part of this project).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

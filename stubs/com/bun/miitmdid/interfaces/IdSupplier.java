/*
 * Stand-in for the OAID SDK's id supplier (the SDK is not part of this project).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

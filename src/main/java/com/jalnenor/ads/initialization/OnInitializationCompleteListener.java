/*
 * A single-method callback that receives an InitializationStatus.
 */
package com.jalnenor.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

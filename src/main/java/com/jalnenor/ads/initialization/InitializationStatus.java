/*
 * Gives initialization results as a map from string keys to AdapterStatus entries.
 */
package com.jalnenor.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}

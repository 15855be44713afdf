/*
 * The initialization result for one adapter: whether it is ready, a text description and a latency
 * value.
 */
package com.jalnenor.ads.initialization;

public interface AdapterStatus {
    enum State {
        NOT_READY,
        READY
    }

    String getDescription();

    State getInitializationState();

    int getLatency();
}

/*
 * The initialization result for one adapter: whether it is ready, a text description and a latency
 * value.
 */
package com.jalnenor.ads.initialization;

public interface AdapterStatus {
    public static enum State {
        NOT_READY,
        READY;

        private State() {
        }
    }

    String getDescription();

    State getInitializationState();

    int getLatency();
}

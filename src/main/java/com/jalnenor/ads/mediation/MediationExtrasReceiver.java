/*
 * An empty marker interface with no methods to implement.
 */
package com.jalnenor.ads.mediation;

public interface MediationExtrasReceiver {
}

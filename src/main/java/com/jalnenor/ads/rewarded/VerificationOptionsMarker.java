/*
 * An empty class with no state, used as a constructor parameter type of
 * ServerSideVerificationOptions.
 */
package com.jalnenor.ads.rewarded;

public class VerificationOptionsMarker {
}
